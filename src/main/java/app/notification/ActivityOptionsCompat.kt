/*
 * Wraps ActivityOptions so the pending-intent background start mode can be set from code that also
 * runs below API 34, where the call is skipped.
 */
package app.notification

import android.app.ActivityOptions
import android.os.Build
import android.os.Bundle

class ActivityOptionsCompat(private val options: ActivityOptions) {

  fun setPendingIntentStartMode(mode: Int): ActivityOptionsCompat {
    // The same instance is returned either way, so chained calls keep working.
    if (Build.VERSION.SDK_INT < 34) {
      return this
    }
    options.setPendingIntentBackgroundActivityStartMode(mode)
    return this
  }

  fun toBundle(): Bundle {
    return options.toBundle()
  }

  companion object {
    @JvmField
    val PENDING_INTENT_MODE_SUPPORTED: Int = ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED

    fun makeBasic(): ActivityOptionsCompat = ActivityOptionsCompat(ActivityOptions.makeBasic())
  }
}
