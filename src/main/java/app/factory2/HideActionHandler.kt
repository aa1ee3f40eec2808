package app.factory2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.PendingIntentCompat
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.commons.crypto.CipherException
import com.valsaro.pr.adapt.data.RepositoryKeyStorage
import com.valsaro.pr.adapt.notification.NotificationHideActionReceiver
import com.valsaro.pr.adapt.repository.RepositoryException
import java.util.Locale
import logging.Logger

/**
 * Producing and verifying hash used in notification hide action.
 *
 * @property context application context
 * @property cipher        encryption utility
 * @property keyStorage    provides the Base64 encoded key
 */
class HideActionHandler(
    private val context: Context,
    private val cipher: Cipher,
    private val keyStorage: RepositoryKeyStorage
) {

    companion object {
        private val TAG = Logger.tag("HideActionHandler")
    }

    /**
     * @param notificationId id of the notification that should be decorated with hide action
     */
    private fun computeHash(notificationId: Int): String? {
        // A storage failure is treated like a missing key, so no hash is produced.
        val key = try {
            keyStorage.loadOrGenerateKey()
        } catch (e: RepositoryException) {
            Logger.warn(TAG, "Failed to get repository key, reason=$e")
            null
        }

        // Without a key there is nothing to encrypt with. The caller gets null, so no dismiss
        // action is attached and no dismissal is verified.
        if (key.isNullOrEmpty()) {
            Logger.warn(TAG, "Client ID missing")
            return null
        }

        // The hash is the keyed HMAC-SHA256 of the text "Notification:<id>". The same key and id must give
        // the same string, because dismissNotification recomputes it and compares.
        return try {
            Base64.encodeToString(
                cipher.encodeHMac(
                    Base64.decode(key, Base64.NO_WRAP),
                    String.format(Locale.getDefault(), "Notification:%d", notificationId)
                ),
                Base64.NO_WRAP
            )
        } catch (e: CipherException) {
            // Encryption failure yields null, which both callers handle by doing nothing.
            Logger.error(TAG, "Client ID encoding failed", e)
            null
        }
    }

    /**
     * Attach notification dismiss action to intent
     *
     * @param context context used to create the dismiss pending intent
     * @param targetIntent  intent data to decorate
     * @param notificationId id of notification to be dismissed
     */
    fun attachDismissAction(context: Context, targetIntent: Intent, notificationId: Int) {
        val hash = computeHash(notificationId)
        // The target intent is left untouched, so the notification simply has no hide action.
        if (hash.isNullOrEmpty()) {
            Logger.warn(TAG, "Failed to generate hash for notification")
            return
        }

        // The id and hash travel together, so the receiver can hand them back to
        // dismissNotification for verification.
        val hideIntent = Intent(context, NotificationHideActionReceiver::class.java)
        hideIntent.putExtra("notification_id", notificationId)
        hideIntent.putExtra("hash", hash)

        targetIntent.putExtra(
            "com.valsaro.pr.adapt.DISMISS_NOTIFICATION_ACTION",
            PendingIntentCompat.getBroadcast(
                context,
                hideIntent.hashCode(),
                hideIntent,
                0,
                false
            )
        )
    }

    /**
     * Verify hash and dismiss notification when hash is valid
     * @param data extra parameters with required fields
     */
    fun dismissNotification(data: Bundle) {
        // -1 marks a missing id. Negative ids are rejected along with an absent or empty hash.
        val notificationId = data.getInt("notification_id", -1)
        val expectedHash = data.getString("hash")
        if (notificationId < 0 || expectedHash.isNullOrEmpty()) {
            Logger.warn(TAG, "Missing notification id or hash")
            return
        }

        // Nothing from the bundle is trusted as a hash. It is recomputed from the id and must
        // match exactly before the notification is cancelled.
        val hash = computeHash(notificationId)
        if (hash.isNullOrEmpty()) {
            Logger.warn(TAG, "Cannot verify notification hash. Notification with id=$notificationId will not be dismissed")
        } else if (expectedHash != hash) {
            Logger.warn(TAG, "Notification hashes doesn't match. Notification with id=$notificationId will not be dismissed")
        } else {
            NotificationManagerCompat.from(context).cancel(notificationId)
            Logger.info(TAG, "Notification with id=$notificationId successfully dismissed")
        }
    }

}
