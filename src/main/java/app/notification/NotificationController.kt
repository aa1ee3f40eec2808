package app.notification

import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationChannelCompat

/**
 * The notification facilities of the platform that differ between API levels.
 */
interface NotificationController {

  /** Notifications of this app currently shown. */
  val activeNotifications: List<StatusBarNotification>

  fun createNotificationChannel(channel: NotificationChannelCompat)

  /**
   * Null when no channel has this id, and always null below API 26, where channels don't exist.
   */
  fun getNotificationChannelCompat(channelId: String): NotificationChannelCompat?

  /** Collapses the notification drawer. */
  fun closeSystemDialogs()
}
