package com.valsaro.pr.adapt.utils.volume

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import logging.Logger

/**
 * Switches the ringer between silent and normal where the app may do so. From Android N on,
 * entering or leaving silent mode is a Do Not Disturb change, which needs the notification policy
 * access the user grants.
 */
open class RingerController(private val context: Context) {

    /**
     * Looked up on every access; a null manager makes the call report false rather than fail.
     */
    private val audioManager: AudioManager?
        get() = context.getSystemService(AudioManager::class.java)

    private val notificationManager: NotificationManager?
        get() = context.getSystemService(NotificationManager::class.java)

    /** Sets the ringer silent; true when it is silent afterwards. */
    open fun canSetSilentMode(): Boolean = setRingerMode(AudioManager.RINGER_MODE_SILENT)

    /** Sets the ringer back to normal; true when it is normal afterwards. */
    open fun canSetNormalMode(): Boolean = setRingerMode(AudioManager.RINGER_MODE_NORMAL)

    /**
     * Same as canSetSilentMode: it changes the ringer, it does not only check.
     */
    open fun enterSilentMode(): Boolean = canSetSilentMode()

    open fun exitSilentMode(): Boolean = canSetNormalMode()

    private fun setRingerMode(mode: Int): Boolean {
        val audio = audioManager ?: return false
        // Already in the asked mode: nothing to change, so no policy access is needed.
        if (audio.ringerMode == mode) return true
        // A null notification manager counts as no access.
        if (notificationManager?.isNotificationPolicyAccessGranted != true) {
            Logger.warn(TAG, "No notification policy access, ringer mode=$mode not set")
            return false
        }
        return try {
            audio.ringerMode = mode
            // Read back, so true means the mode actually took effect; a refusal reports false
            // instead of throwing.
            audio.ringerMode == mode
        } catch (e: SecurityException) {
            Logger.warn(TAG, "Setting ringer mode=$mode refused, reason=$e")
            false
        }
    }

    private companion object {
        private val TAG = Logger.tag("RingerController")
    }
}
