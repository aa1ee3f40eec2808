/*
 * Routes app logging into an in-memory buffer and a logcat writer, and uses the settings'
 * reportLogcat state to decide whether buffered text is returned inline or saved to the session
 * repository. start attaches logBuffer to the Logger, and the dump and store methods read what it
 * has gathered. Every state lookup goes through getLogState, which falls back to ON_DEMAND when
 * settings are absent or fail. Text returned to callers passes through normalize, while storeLog
 * saves the raw buffer.
 */
package com.valsaro.pr.adapt.utils.log

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.repository.settings.LogcatState
import com.valsaro.pr.adapt.repository.settings.LogcatState.ALWAYS
import com.valsaro.pr.adapt.repository.settings.LogcatState.ON_DEMAND
import com.valsaro.pr.adapt.utils.sanitize
import app.util.date.currentDate
import app.util.date.minus
import errors.stackTraceText
import app.logging.EventLog
import app.logging.FileEventSink
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import root.LogcatWriter
import logging.Logger
import logs.Repository
import app.singleton.PolicyConfig
import kotlin.time.Duration.Companion.days

/**
 * Manages logging behavior.
 */
open class LogManager(
        private val context: Context,
        private val config: AppConfig,
        private val systemProperties: PolicyConfig,
        private val deployment: Deployment) {

    /**
     * The limit is 1024 * 1024 = 1,048,576 characters summed over line lengths; past it LogBuffer
     * drops the oldest lines.
     */
    @VisibleForTesting
    internal val logBuffer by lazy { LogBuffer(1024L * 1024) }

    /**
     * ON_DEMAND persists the buffer under id and returns null, ALWAYS returns it inline, and any
     * other state returns null.
     */
    open suspend fun dumpInstructionLog(id: String, marks: String): String? = when (getLogState().await()) {
        ON_DEMAND -> {
            storeLog(id).await()
            null
        }
        // The buffer is wrapped in two copies of marks, e.g. marks "##" and buffer "a" give
        // "##a##".
        ALWAYS -> marks + normalize(logBuffer.content()) + marks
        else -> null
    }

    open fun dumpLogCat(marks: String = "", logcatState: LogcatState): String? =
            if (logcatState == ALWAYS) {
                marks + normalize(logBuffer.content()) + marks
            } else {
                null
            }

    open suspend fun dumpStackTrace(e: Throwable): String? {
        // The state is read afresh on each call, so a settings change applies to the next stack
        // trace.
        if (getLogState().await().stacktrace) {
            return normalize(e.stackTraceText())
        }
        return null
    }

    /**
     * orEmpty turns a null sanitize result into an empty string, so callers get a non-null String.
     */
    @VisibleForTesting
    internal fun normalize(s: String) = s.sanitize().orEmpty()

    /**
     * A missing settings repository, a null reportLogcat and any read error all resolve to
     * ON_DEMAND.
     */
    @VisibleForTesting
    internal fun getLogState(): Single<LogcatState> =
            deployment.repositories.settingsRepository
                    .flatMapMaybe { it.observeSettings() }
                    .map { it.reportLogcat ?: ON_DEMAND }
                    .onErrorReturn {
                        Logger.warn(tag, "Failed to read log state switch, reason=$it")
                        ON_DEMAND
                    }
                    .toSingle(ON_DEMAND)

    private fun setUpLogFile() {
        EventLog.setSink(
                FileEventSink(
                        context.filesDir.resolve("log"),
                        config.versionCode.toString()))
    }

    private fun initLogger(s: String) {
        Logger.reset()
        Logger.addWriter(logBuffer)
        Logger.addWriter(if (config.isLoggingEnabled) LogcatWriter(2)
        else LogcatWriter(s, systemProperties))
        Logger.setMasterTag(s)
    }

    private fun removeOldLogs(repo: Repository): Completable {
        // The cutoff is the current date minus 5 days, and entries older than that are removed.
        val min = currentDate().minus(retentionMillis).time
        return repo.removeOlderThan(min)
                .doOnError {
                    Logger.warn(tag, "Failed to remove old logs, reason=$it")
                }
                .onErrorComplete()
    }

    open fun findLogById(id: String) = deployment.repositories.sessionRepository
            .flatMapMaybe { it.findById(id) }
            .map { normalize(it) }

    open val deviceInfo: String get() = normalize(EventLog.read())

    open fun start(masterTag: String) {
        initLogger(masterTag)
        setUpLogFile()
    }

    open fun storeLog(id: String): Completable {
        fun storeInRepository(repo: Repository) =
                repo.store(id, logBuffer.content())

        fun removeAndStoreInRepository(repo: Repository) =
                removeOldLogs(repo).andThen(storeInRepository(repo))

        // Only ON_DEMAND passes the filter; other states, or no session repository, complete
        // without storing.
        return getLogState()
                .filter { it == ON_DEMAND }
                .flatMap { deployment.repositories.sessionRepository.toMaybe() }
                .flatMapCompletable { removeAndStoreInRepository(it) }
                .doOnError {
                    Logger.warn(tag, "Failed to store logs in repository, reason=$it")
                }
                .onErrorComplete()
    }

    companion object {
        private val tag = Logger.tag("LogManager")
        private val retentionMillis = 5.days
    }
}
