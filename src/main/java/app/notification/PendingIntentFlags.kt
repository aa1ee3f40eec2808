package app.notification

import android.app.PendingIntent
import android.os.Build

/**
 * Flags for pending intents whose intent the receiver fills in (e.g. inline replies).
 */
object PendingIntentFlags {

  /** [PendingIntent.FLAG_MUTABLE] where the platform knows it (API 31+), otherwise 0. */
  @JvmField
  val MUTABLE_FLAG: Int =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
}
