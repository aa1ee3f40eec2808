/*
 * Decides whether to ask the cloud for pending actions and turns the answer into worker output
 * flags. doSyncWork reads the stored PendingActions from the ping repository. If one exists and
 * isPingDue says it is too early, a default PendingActions is returned without a network call.
 * Otherwise syncPing runs the blacklist check, obtains an auth context and fetches fresh actions.
 * Either way the actions become a success Result whose data copies the incoming input and adds the
 * three FORCED_ flags.
 */
package com.valsaro.pr.adapt.data.ping

import android.content.Context
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.engine.buildWorkerData
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.ping.PingRepository
import app.util.date.DateFormatters
import app.util.date.plusDuration
import app.di5.ComponentHolder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import logging.Logger
import repository.CloudContext

/**
 * Ping worker class, retrieve PING requests
 */
class PingWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : SyncWorker(appContext, workerParams) {

    init {
        ComponentHolder.component().inject(this)
    }

    override val name: String = "PING"

    /**
     * A ping is due when nothing was ever synced (a null syncTime gives a null nextPing), when the
     * FORCED_PING input flag is set, or when now is past syncTime plus AppConfig.pingRetention().
     * For example, syncTime 10:00 with a one-hour retention gives nextPing 11:00, so a run at
     * 10:30 returns false and one at 11:05 returns true.
     */
    private fun isPingDue(actions: PendingActions): Boolean {
        // Make sure we do not retrieve PING too often
        val nextPing = actions.syncTime?.plusDuration(AppConfig.pingRetention())
        val nextPingStr = nextPing ?: "'now'"
        Logger.info(TAG, "Last ping=${actions.syncTime}, next ping=$nextPingStr")

        // Check if forced
        if (inputData.getBoolean("FORCED_PING", false)) {
            Logger.warn(TAG, "PING sync forced by flag")
        }
        // Check if due
        else if (nextPing == null || DateFormatters.now().after(nextPing)) {
            Logger.warn(TAG, "Last ping expired, time for sync")
        }
        else {
            Logger.debug(TAG, "Too early for PING, skipped")
            return false
        }

        // All clear, perform sync
        return true
    }

    /**
     * Both nothing stored and a due ping end in switchIfEmpty, because the filter only lets the
     * not-due case through; the fromAction only logs and still completes empty, so isPingDue is
     * never called in that case.
     */
    override fun doSyncWork(cloudContext: CloudContext): Single<Result> = repositories.pingRepository.flatMap { repository ->
        // This is the exposed flow
        repository.observePendingActions()
            // Nothing stored yet, just log it
            .switchIfEmpty(Maybe.fromAction<PendingActions> { Logger.debug(TAG, "No previous PING found") })
            // Check if a new ping is due
            .map { isPingDue(it) }
            // Not due, proceed with no pending actions
            .filter { !it }.map { PendingActions() }
            .switchIfEmpty(syncPing(cloudContext, repository))
    }.map { it.toWorkerResult() }

    private fun syncPing(cloudContext: CloudContext, repository: PingRepository): Single<PendingActions> =
        Completable.fromAction { checkClientBlacklisted() }
            .andThen(fetchAuthToken(cloudContext).flatMap { ctx ->
                requestPing(repository, ctx)
            }).doOnSubscribe { Logger.info(TAG, "Performing ping request...") }
            .doOnSuccess { Logger.info(TAG, "Ping result=$it") }

    private fun requestPing(repository: PingRepository, ctx: CloudContext) = repository.fetchPendingActions(ctx)
    /**
     * The flags are written after the copied input so they take precedence over incoming values
     * with the same keys.
     */
    private fun buildInputData(actions: PendingActions) = buildWorkerData {
        putAll(inputData)
        putBoolean("FORCED_METADATA", actions.isMetadataRequired)
        putBoolean("FORCED_UPDATE", actions.isUpdateRequired)
        putBoolean("FORCED_SYNC", actions.isSyncRequired)
    }

    private fun PendingActions.toWorkerResult() = Result.success(buildInputData(this))

    private companion object {
        private val TAG = Logger.tag("PingWorker")
    }
}
