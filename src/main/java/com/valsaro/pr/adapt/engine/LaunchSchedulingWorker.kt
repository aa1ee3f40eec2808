/*
 * Decides, each time WorkManager runs it, whether to start a startup sequence through the injected
 * scheduler. If the ping repository's last sync is older than the long retention period, it resets
 * and stops there. Otherwise it checks two instruction repositories for completion and four
 * repositories for synchronization. When anything is incomplete and no other chain is scheduled,
 * it starts the OOBE sequence or the launch sequence. If the gate is closed, it retries a limited
 * number of times.
 */
package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.util.date.DateFormatters
import app.util.date.plusDuration
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.AdaptState
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.data.Deployment
import javax.inject.Inject
import logging.Logger

class LaunchSchedulingWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    companion object {
        private val TAG = Logger.tag("LaunchSchedulingWorker")
    }

    @Inject
    lateinit var adaptState: AdaptState
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var deployment: Deployment
    @Inject
    lateinit var engine: WorkScheduler

    init {
        // Injection runs during construction, so the lateinit fields are set before doWork reads
        // them; reading one earlier would throw.
        ComponentHolder.appComponent.inject(this)
    }

    private fun canLaunch(): Boolean {
        val inLaunchSequence = adaptState.isLaunchSequenceScheduled
        val synchronizingRepos = adaptState.isStartupChainScheduled
        val processingInstructions = adaptState.isInstructionChainScheduled
        val blacklisted = appSettings.isBlacklisted()
        Logger.info(
            TAG, "\n\t" +
                    "Is in launch sequence=$inLaunchSequence\n\t" +
                    "Synchronizing repos=$synchronizingRepos\n\t" +
                    "Processing instructions=$processingInstructions\n\t" +
                    "Is blacklisted=$blacklisted")
        // Launching is allowed only when the app is not blacklisted and none of the three chains
        // is already scheduled, so a run never starts a sequence on top of one already scheduled.
        return !blacklisted &&
            !inLaunchSequence &&
            !synchronizingRepos &&
            !processingInstructions
    }

    // A reset is needed once the last ping sync is older than the long retention period.
    private suspend fun isResetNeeded(): Boolean {
        // A null last sync time, or a null result from plusDuration, falls through to false, so a
        // repository that has never synced does not cause a reset.
        return deployment.pingRepository().lastSyncTime()?.let {
            it.plusDuration(AppConfig.longRetention)?.before(DateFormatters.now())
        } ?: false
    }

    override suspend fun doWork(): Result {
        return simpleWorker("LAUNCH SCHEDULING WORKER", 3) {
            if (isResetNeeded()) {
                Logger.warn(TAG, "Over ${AppConfig.longRetention} from sync, triggering RESET...")
                engine.reset()
                // Success is returned straight after the reset, so this run skips the sync checks.
                return@simpleWorker Result.success()
            }

            val instructionSourceDone = deployment.pvplInstructionRepository().isDone()
            val instructionCacheDone = deployment.instructionRepository().isDone()

            val notSynced = mapOf(
                "AUTH" to deployment.authRepository(),
                "PING" to deployment.pingRepository(),
                "SETTINGS" to deployment.settingsRepository(),
                "METADATA" to deployment.metadataRepository(),
            ).filter { !it.value.isSynchronized() }

            notSynced.forEach { Logger.debug(TAG, "Found not synchronized repository: ${it.key}") }

            val allSynced = notSynced.isEmpty()

            // Any one condition is enough: for example, all four repositories synced but the
            // instruction cache not done still needs a sequence.
            return@simpleWorker if (!instructionSourceDone ||
                !instructionCacheDone ||
                !allSynced) {
                if (canLaunch()) {
                    // An unfinished instruction source takes priority, so OOBE starts even when
                    // the cache is also incomplete.
                    if (!instructionSourceDone) {
                        Logger.info(TAG, "OOBE sequence triggered...")
                        engine.startOobeSequence()
                    } else {
                        Logger.info(TAG, "Launch sequence triggered...")
                        engine.startLaunchSequence()
                    }
                    Result.success()
                } else {
                    // runAttemptCount starts at 0, so with the gate closed, attempts 0, 1 and 2
                    // retry. The fourth run returns success, which ends the retries.
                    if (runAttemptCount < 3) {
                        Logger.info(TAG, "Launch sequence conditions are not met, delaying")
                        Result.retry()
                    } else {
                        Logger.info(TAG, "Launch sequence conditions are not met, skipping till next window")
                        Result.success()
                    }
                }
            } else {
                Logger.debug(TAG, "Launch sequence not needed")
                Result.success()
            }
        }
    }
}
