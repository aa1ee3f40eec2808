/*
 * Creates a pending intent that starts a service. On Android 8.0 (API 26) and later it uses the
 * foreground-service form; earlier releases get the plain service form.
 */
package app.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentFactory {

    @JvmStatic
    fun createPendingService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, requestCode, intent, flags)
        } else {
            PendingIntent.getService(context, requestCode, intent, flags)
        }

}
