/*
 * Reboots the device, optionally silencing the ringer first. Before rebooting it records two
 * boolean preferences: one marks a self-initiated reboot and one marks a silent reboot.
 * cleanupAfterReboot reads those flags after restart, clears them and restores the ringer when the
 * reboot was silent. PowerManager is looked up only on first use.
 */
package app.inject2

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.valsaro.pr.adapt.api.ReturnCode
import logging.Logger
import app.preferences.Preferences
import com.valsaro.pr.adapt.utils.volume.RingerController

/**
 * Manage reboot process: save pending reboot status, cleanup after reboot, handle silent reboot,
 * etc.
 */
class RebootManager(
    context: Context,
    preferences: Preferences,
    private val silentModeController: RingerController
) {

    private companion object {
        private val TAG = Logger.tag("RebootProcessManager")
    }

    private val selfRebootPref = preferences.getPreference("selfreboot", Boolean::class.java)
    private val silentRebootPref = preferences.getPreference("silentreboot", Boolean::class.java)

    private val powerManagerLazy = lazy {
        ContextCompat.getSystemService(context, PowerManager::class.java)
    }

    private val powerManager: PowerManager?
        get() = powerManagerLazy.value

    /**
     * Return elapsed real-time in millis.
     */
    fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun cleanupAfterReboot() {
        // The silent flag is only examined when the self-reboot flag is set.
        if (!selfRebootPref.getOrDefault(false)) return

        // The flag is cleared first, so a second call returns at the check above.
        selfRebootPref.set(false)

        Logger.info(TAG, "Cleaning up after reboot")

        if (silentRebootPref.getOrDefault(false)) {
            silentModeController.exitSilentMode()
            silentRebootPref.set(false)
        }
    }

    fun reboot(silent: Boolean): ReturnCode {
        if (silent) {
            // If silencing fails, neither flag is written and no reboot is attempted.
            if (!silentModeController.enterSilentMode()) {
                return ReturnCode.REBOOT_SILENT_FAILED
            }
            silentRebootPref.set(true)
        }
        // Flags are persisted before calling reboot, because a successful PowerManager.reboot does
        // not return.
        selfRebootPref.set(true)
        // A missing PowerManager gives REBOOT_FAILED. A thrown exception is logged and also mapped
        // to REBOOT_FAILED.
        return runCatching { powerManager?.let { it.reboot(null); ReturnCode.OK } ?: ReturnCode.REBOOT_FAILED }
            .onFailure { Logger.error(TAG, "Reboot failed", it) }
            .getOrDefault(ReturnCode.REBOOT_FAILED)
    }
}
