/*
 * Keeps the locally stored settings current and reports through the worker result whether a
 * metadata update must be forced. doSyncWork reads the stored Settings, and when needsUpdate finds
 * no reason to refresh, the result is false without a network call. Otherwise
 * syncSettingsWithRepository checks the blacklist, obtains an auth context, fetches settings,
 * clears the integrator repository and asks processNewSettings for the flag. The Boolean ends up
 * as FORCED_METADATA in a success Result that also carries the incoming input data.
 */
package com.valsaro.pr.adapt.data.settings

import android.content.Context
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.engine.buildWorkerData
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import app.di5.ComponentHolder
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger
import repository.CloudContext
import app.rx.extras.SingleSources
import com.valsaro.pr.adapt.engine.isBootSequence

/**
 * Settings synchronization worker.
 */
class SettingsUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : SyncWorker(appContext, workerParams) {

    /**
     * Injection runs at construction so injected members are in place before any sync method uses
     * them.
     */
    init {
        ComponentHolder.component().inject(this)
    }

    override val name: String = "SETTINGS UPDATE"

    private fun syncSettings(cloudContext: CloudContext, repository: SettingsRepository): Single<Boolean> =
            repository.fetchSettings(cloudContext)
                .doOnSubscribe { logSyncStart() }
                .doOnError { logSyncFailure(it) }
                .doOnSuccess { logSyncSuccess(it) }
                // Clear stored integrators before handing the settings on
                .flatMap { SingleSources.deferJust(it, clearIntegratorsRepository()) }
                .map(::processNewSettings)

    /**
     * Failures of clear() are turned into completion by onErrorComplete, so a failed clear never
     * fails the settings sync.
     */
    private fun clearIntegratorsRepository() = rxCompletable {
        deployment.integratorRepository().clear().onErrorComplete().await()
    }

    /**
     * Check if we need to perform metadata update
     */
    private fun processNewSettings(settings: Settings): Boolean {
        // Only a present monitoredPackages with isImmediateUpdate set yields true; a null
        // monitoredPackages counts as no request.
        val monitoredPackages = settings.monitoredPackages
        if (monitoredPackages != null && monitoredPackages.isImmediateUpdate) {
            Logger.debug(TAG, "Forced metadata requested by package monitor")
            return true
        }
        return false
    }

    /**
     * FORCED_METADATA is written after the copied input, so on the up-to-date path a
     * FORCED_METADATA received as input is replaced by false.
     */
    private fun buildInputData(metadata: Boolean) = buildWorkerData {
        putAll(inputData)
        putBoolean("FORCED_METADATA", metadata)
    }

    private fun Boolean.toWorkerResult() = Result.success(buildInputData(this))

    private fun logSyncStart() {
        Logger.info(TAG, "Synchronizing settings...")
    }

    /**
     * Check if we need settings synchronization (i.e. fetch from the remote)
     */
    private fun Settings.needsUpdate(): Boolean {
        // The last sync time is only logged and no age check is made, so stored synced settings
        // are refreshed only for the three reasons below, checked in order.
        val lastSync = syncTime
        Logger.info(TAG, "Settings last sync=$lastSync")
        // Consistency check
        if (!isSynced) {
            Logger.info(TAG, "Settings not synced, forcing sync")
            return true
        }
        // Check if forced by task setup
        if (inputData.getBoolean("FORCED_UPDATE", false)) {
            // The same key is written by PingWorker from PendingActions.isUpdateRequired.
            Logger.info(TAG, "Update forced by flag")
            return true
        }
        // Update allowed on boot
        if (isUpdateOnBoot && isBootSequence) {
            Logger.info(TAG, "Update on boot requested")
            return true
        }
        return false
    }

    private fun logSyncFailure(e: Throwable) {
        Logger.error(TAG, "Synchronizing settings failed, reason=$e")
    }

    private fun logSyncSuccess(result: Settings) {
        Logger.info(TAG, "Settings synchronized: $result")
    }

    /**
     * Sync settings using the enclosed [SettingsRepository] instance
     */
    private fun syncSettingsWithRepository(cloudContext: CloudContext, repository: SettingsRepository): Single<Boolean> =
            Completable.fromAction { checkClientBlacklisted() }.andThen(fetchAuthToken(cloudContext).flatMap { ctx ->
                syncSettings(ctx, repository)
            }).doOnSubscribe { Logger.info(TAG, "Performing settings sync request...") }

    /**
     * A missing stored Settings leaves the Maybe empty and so also takes the sync branch; the
     * filter passes only settings that need no update, which map to false.
     */
    override fun doSyncWork(cloudContext: CloudContext): Single<Result> = repositories.settingsRepository.flatMap { repository ->
        // This is the exposed flow
        repository.observeSettings().map { settings ->
            settings.needsUpdate()
        }.filter { !it }.map {
            // Settings up to date
            false
        }.doOnSuccess { Logger.info(TAG, "Settings up to date") }
        .switchIfEmpty(syncSettingsWithRepository(cloudContext, repository))
    }.map { it.toWorkerResult() }

    // Not found and bad request responses are treated as fatal as well
    override fun isFatalError(error: ReturnCode): Boolean =
        super.isFatalError(error) || error == ReturnCode.HTTP_NOT_FOUND || error == ReturnCode.HTTP_BAD_REQUEST

    companion object {
        private val TAG = Logger.tag("SettingsUpdateWorker")
    }
}
