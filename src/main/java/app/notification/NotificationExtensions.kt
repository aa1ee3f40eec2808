/*
 * Puts the given name under the "android.substName" notification extra; addExtras merges it with
 * the existing extras.
 */
package app.notification

import android.os.Bundle
import androidx.core.app.NotificationCompat

fun NotificationCompat.Builder.setSubstName(appName: String): NotificationCompat.Builder {
  val bundle = Bundle()
  bundle.putString("android.substName", appName)
  addExtras(bundle)
  return this
}
