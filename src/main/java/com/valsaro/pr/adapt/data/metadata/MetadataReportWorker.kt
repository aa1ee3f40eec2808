/*
 * Runs as a background sync job that decides whether the device's stored metadata needs reporting
 * and, if so, writes it to the cloud. It loads settings and then the metadata repository, and
 * reads the last stored metadata or an empty Metadata. It then asks metadataEngine to sync, and
 * the result passes only if the engine reports a change or shouldReport finds a periodic, forced
 * or boot-time reason. Otherwise it logs a debug line and still succeeds; when it passes, it
 * rereads the metadata, runs a blacklist check, fetches an auth token and writes through the
 * repository.
 */
package com.valsaro.pr.adapt.data.metadata

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Single
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository
import com.valsaro.pr.adapt.repository.settings.Settings
import app.di5.ComponentHolder
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import logging.Logger
import repository.CloudContext
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.engine.isBootSequence

class MetadataReportWorker(appContext: Context, workerParams: WorkerParameters) :
    SyncWorker(appContext, workerParams) {

    /**
     * Filled by the component injection in the init block; it must be set before doSyncWork runs.
     */
    @Inject lateinit var metadataEngine: MetadataEngine

    private val reportName = "METADATA REPORT"

    companion object {
        private val TAG = Logger.tag("MetadataReportWorker")
    }

    init {
        ComponentHolder.getAppComponent().inject(this)
    }

    override val name: String get() = reportName

    /**
     * Any error from the chain reaches the returned Single as an error; on completion the worker's
     * input data is echoed back as its output.
     */
    override fun doSyncWork(cloudContext: CloudContext): Single<ListenableWorker.Result> {
        return loadSettings()
            .flatMapCompletable { settings -> loadRepositoryAndReport(cloudContext, settings) }
            .andThen(Single.just(ListenableWorker.Result.success(inputData)))
    }

    private fun loadRepositoryAndReport(cloudContext: CloudContext, settings: Settings): Completable {
        return repositories.metadataRepository
            .flatMapCompletable { repository -> buildReportCompletable(cloudContext, repository, settings) }
    }

    private fun buildReportCompletable(
        cloudContext: CloudContext,
        repository: MetadataRepository,
        settings: Settings
    ): Completable {
        // switchIfEmpty logs the no-change case and stays empty, so the later steps are skipped
        // and the Completable still completes.
        return getMetadataOrDefault(repository)
            .flatMapMaybe { metadata -> checkMetadataChanged(settings, metadata) }
            .switchIfEmpty(Maybe.fromAction { logNoChange() })
            .flatMap { changed -> sendIfChanged(repository, changed) }
            .flatMapCompletable { newMetadata -> sendMetadata(cloudContext, repository, newMetadata) }
    }

    private fun checkMetadataChanged(settings: Settings, oldMetadata: Metadata): MaybeSource<Boolean> {
        return metadataEngine.syncMetadata(settings)
            .filter { changed -> changed || shouldReport(settings, oldMetadata) }
    }

    private fun sendIfChanged(repository: MetadataRepository, changed: Boolean): MaybeSource<Metadata> {
        // Reads the repository again rather than reusing oldMetadata, falling back to an empty
        // Metadata when nothing is stored.
        return getMetadataOrDefault(repository).toMaybe()
    }

    private fun sendMetadata(
        cloudContext: CloudContext,
        repository: MetadataRepository,
        metadata: Metadata
    ): Completable {
        // The request log runs on subscription, then checkClientBlacklisted; if that throws, the
        // Completable errors before any token is fetched or data written.
        return Completable.fromAction { onSubscribeStart() }
            .andThen(
                fetchAuthToken(cloudContext)
                    .flatMapCompletable { ctx -> postMetadataReport(ctx, repository, metadata) }
            )
            .doOnSubscribe { disposable -> logRequestStart(disposable) }
    }

    private fun onSubscribeStart() {
        checkClientBlacklisted()
    }

    private fun logRequestStart(disposable: Disposable) {
        Logger.info(TAG, "Performing metadata report request...")
    }

    private fun postMetadataReport(
        cloudContext: CloudContext,
        repository: MetadataRepository,
        metadata: Metadata
    ): Completable {
        return repository.writeMetadata(cloudContext, metadata)
            .doOnSubscribe { disposable -> logSendingReport(disposable) }
            .doOnError { e -> logSendFailure(e) }
            .doOnComplete { logSendCompleted() }
    }

    private fun logSendingReport(disposable: Disposable) {
        Logger.info(TAG, "Sending metadata report...")
    }

    private fun logSendFailure(e: Throwable) {
        Logger.warn(TAG, "Metadata report sending failed, reason=$e")
    }

    private fun logSendCompleted() {
        Logger.info(TAG, "Metadata report sending completed")
    }

    private fun getMetadataOrDefault(repository: MetadataRepository): Single<Metadata> {
        return repository.getMetadata()
            .toSingle(Metadata())
    }

    private fun logNoChange() {
        Logger.debug(TAG, "Metadata didn't change. No report needed")
    }

    override fun isAuthRejected(error: ReturnCode): Boolean {
        // 404 and 400 replies count as auth rejections in addition to whatever the parent class
        // counts.
        return super.isAuthRejected(error) || ReturnCode.HTTP_NOT_FOUND == error || ReturnCode.HTTP_BAD_REQUEST == error
    }

    private fun shouldReport(settings: Settings, metadata: Metadata): Boolean {
        val syncTime = metadata.syncTime
        if (syncTime == null) {
            Logger.info(TAG, "Metadata not synced yet")
            return true
        }

        Logger.info(TAG, "Last metadata report=$syncTime")
        val now = DateFormatters.now().time
        val timeSinceReport = now - syncTime.time
        // Example: a last report at 4,000 ms and now at 10,000 ms give 6,000 ms, which triggers a
        // report only if logRetentionMillis is 6,000 or less.
        if (timeSinceReport >= AppConfig.logRetentionMillis) {
            Logger.info(TAG, "Time for periodic metadata report!")
            return true
        } else if (inputData.getBoolean("FORCED_METADATA", false)) {
            Logger.info(TAG, "Metadata report forced by flag")
            return true
        }

        // A boot-time report needs both the sync-on-boot setting and a boot sequence; either one
        // alone returns false.
        if (!settings.isSyncOnBoot || !isBootSequence) {
            return false
        }
        Logger.info(TAG, "Metadata report on boot requested")
        return true
    }
}
