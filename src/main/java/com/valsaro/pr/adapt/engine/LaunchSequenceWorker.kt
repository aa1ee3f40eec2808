package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.SystemInfoReport
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider
import com.valsaro.pr.adapt.utils.RootChecker
import app.di5.ComponentHolder
import app.logging.EventLog
import logging.Logger
import app.inject2.RebootManager

/**
 * Launch sequence algorithm
 *
 * Collection
 *  - log ADaPt info
 * Rooted Device
 *  - run root checker
 * Boot Sequence
 *  - clean up after reboot
 *  - detect OOBE sequence
 * SIM Swap
 *  - compare phone ids with the stored session
 *  - force metadata, update, sync and ping on a new SIM
 * OOBE Sequence
 *  - force metadata, update, sync and ping
 */
class LaunchSequenceWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
  /** See [Deployment] */
  lateinit var deployment: Deployment

  // Services
  /** See [SystemInfoReport] */
  lateinit var adaptInfo: SystemInfoReport

  /** See [AppSettings] */
  lateinit var appSettings: AppSettings

  /** See [RootChecker] */
  lateinit var rootChecker: RootChecker

  /** See [RebootManager] */
  lateinit var rebootProcessManager: RebootManager

  /** See [PhoneIdsProvider] */
  lateinit var phoneIdsCollector: PhoneIdsProvider

  init {
    // Fields are injected in init, so they are set before doWork can read them.
    ComponentHolder.appComponent.inject(this)
  }

  /**
   * Cleans up after a reboot and checks for an OOBE sequence.
   *
   * @return OOBE sequence data if an OOBE sequence is detected, otherwise empty data
   */
  private fun buildOobeCheckData(): Data {
    // Runs on every boot sequence, before and whether or not OOBE is detected.
    rebootProcessManager.cleanupAfterReboot()
    return if (appSettings.isResolved()) {
      Logger.info(TAG, "OOBE sequence detected")
      EventLog.log("OOBE_EVENT")
      // Clears the resolved flag so the OOBE sequence is reported only once, not on every later
      // boot.
      appSettings.setEnvironmentResolved(false)
      buildWorkerData {
        putBoolean("OOBE_SEQUENCE", true)
      }
    } else {
      Data.EMPTY
    }
  }

  /**
   * Detects a SIM swap by comparing the current phone ids with the stored session.
   *
   * @return Forced sync data if a new SIM is detected, otherwise empty data
   */
  private suspend fun onSimSwapDetected(): Data {
    val session = deployment.authRepository().loadSession()
    val phoneIds = phoneIdsCollector.getPhoneIds()

    // A missing session compares null against the current ids, so with no stored session this
    // counts as a SIM swap unless both ids are also null.
    return if (phoneIds.msisdn == session?.msisdn && phoneIds.imsi == session?.imsi) {
      Data.EMPTY
    } else {
      Logger.info(TAG, "SIM swap sequence detected, new SIM=$phoneIds")
      EventLog.log("SIM_SWAP", "GID=${phoneIds.gid}")
      FORCED_SYNC_DATA
    }
  }

  override suspend fun doWork(): Result =
    simpleWorker("LAUNCH") {
      Logger.debug(TAG, "Starting ADaPt launch sequence")
      adaptInfo.logInfo(this, TAG)
      rootChecker.checkRooted()

      // Determine targets
      val bootSequence: Data = if(isBootSequence) buildOobeCheckData() else Data.EMPTY

      val simSwap = if (isSimSwap) onSimSwapDetected() else Data.EMPTY

      // OOBE and SIM swap both set the same forced flags, so either one alone is enough to force
      // metadata, update, sync and ping.
      val oobeSequence = if (isOobeSequence) FORCED_SYNC_DATA else Data.EMPTY

      Result.success(
        buildWorkerData {
          putAll(inputData)
          // Later puts replace earlier keys, so the OOBE and SIM swap flags override any
          // same-named keys already in the input data.
          putAll(bootSequence)
          putAll(simSwap)
          putAll(oobeSequence)
        }
      )
    }

  private companion object {
    val TAG = Logger.tag("LaunchSequenceWorker")

    /**
     * Built once and shared by the SIM swap and OOBE paths.
     */
    val FORCED_SYNC_DATA = buildWorkerData {
      putBoolean("FORCED_METADATA", true)
      putBoolean("FORCED_UPDATE", true)
      putBoolean("FORCED_SYNC", true)
      putBoolean("FORCED_PING", true)
    }
  }
}
