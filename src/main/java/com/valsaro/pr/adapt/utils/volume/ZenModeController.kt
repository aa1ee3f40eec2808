package com.valsaro.pr.adapt.utils.volume

import android.app.NotificationManager
import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings
import logging.Logger

/**
 * Sets the Do Not Disturb (zen) mode through the interruption filter, which the app may change
 * only with the notification policy access the user grants.
 */
open class ZenModeController(private val context: Context) {

    private val notificationManager: NotificationManager?
        get() = context.getSystemService(NotificationManager::class.java)

    /**
     * Also false when there is no notification manager.
     */
    open fun isSupported(): Boolean = notificationManager?.isNotificationPolicyAccessGranted == true

    /**
     * @throws SilenceModeException when the device refuses the change
     */
    @Throws(SilenceModeException::class)
    open fun setMode(mode: SystemSettings.ZenMode) {
        // No manager means no change, reported the same way as a refusal.
        val manager = notificationManager ?: throw SilenceModeException("No notification manager")
        // An exhaustive when, so a new ZenMode constant fails to compile until it is mapped.
        val filter = when (mode) {
            SystemSettings.ZenMode.OFF -> NotificationManager.INTERRUPTION_FILTER_ALL
            SystemSettings.ZenMode.IMPORTANT_ONLY -> NotificationManager.INTERRUPTION_FILTER_PRIORITY
            SystemSettings.ZenMode.NO_INTERRUPTIONS -> NotificationManager.INTERRUPTION_FILTER_NONE
            SystemSettings.ZenMode.ALARMS -> NotificationManager.INTERRUPTION_FILTER_ALARMS
        }
        Logger.info(TAG, "Setting zen mode=$mode (interruption filter=$filter)")
        // Only SecurityException is wrapped; other exceptions from the manager reach the caller
        // unchanged.
        try {
            manager.setInterruptionFilter(filter)
        } catch (e: SecurityException) {
            throw SilenceModeException("Setting zen mode=$mode refused", e)
        }
    }

    private companion object {
        private val TAG = Logger.tag("ZenModeController")
    }
}
