package app.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.valsaro.pr.adapt.android.settings.SystemSettings

/**
 * API 23: channels don't exist (NotificationManagerCompat ignores them), the drawer is collapsed
 * with the close-system-dialogs broadcast.
 */
open class LegacyNotificationController(
    protected val context: Context,
    protected val systemSettings: SystemSettings
) : NotificationController {

  /**
   * Built once per controller, from the context given at construction.
   */
  private val manager = NotificationManagerCompat.from(context)

  /**
   * Read afresh on every access. A missing NotificationManager service gives an empty list, never
   * null.
   */
  override val activeNotifications: List<StatusBarNotification>
    get() = context.getSystemService(NotificationManager::class.java)
        ?.activeNotifications
        ?.toList()
        .orEmpty()

  override fun createNotificationChannel(channel: NotificationChannelCompat) {
    manager.createNotificationChannel(channel)
  }

  override fun getNotificationChannelCompat(channelId: String): NotificationChannelCompat? =
      manager.getNotificationChannelCompat(channelId)

  /**
   * ACTION_CLOSE_SYSTEM_DIALOGS is deprecated, and the suppression keeps that warning off this
   * path.
   */
  @Suppress("DEPRECATION")
  override fun closeSystemDialogs() {
    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
  }
}
