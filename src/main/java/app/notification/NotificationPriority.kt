/*
 * Returns the notification's own priority only below API 26, where channels don't yet set
 * importance; otherwise it returns null.
 */
package app.notification

import android.app.Notification
import android.os.Build

object NotificationPriority {
  fun getLegacyPriority(notification: Notification): Int? {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      notification.priority
    } else {
      null
    }
  }
}
