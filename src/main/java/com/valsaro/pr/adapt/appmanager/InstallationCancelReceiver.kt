/*
 * Cancels an app installation from a notification action. createCancelIntent builds an explicit
 * intent that carries the notification id and the installation session id. onReceive first injects
 * its dependencies, then ignores any other action, dismisses the notification and asks AppManager
 * to cancel the session.
 */
package com.valsaro.pr.adapt.appmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger
import app.services.IntentDumper

class InstallationCancelReceiver : BroadcastReceiver() {
    companion object {
        private val tag = Logger.createTag("InstallationCancelReceiver")

        /**
         * onReceive reads both extras with a default of -1, so leaving one out only skips that
         * step.
         */
        fun createCancelIntent(context: Context, notificationId: Int, sessionId: Int): Intent {
            val intent = Intent(context, InstallationCancelReceiver::class.java)
            intent.action = "com.valsaro.pr.adapt.CANCEL_INSTALLATION"
            intent.putExtra("notification_id", notificationId)
            intent.putExtra("session_id", sessionId)
            return intent
        }
    }

    @Inject lateinit var appManager: AppManager
    @Inject lateinit var context: Context

    override fun onReceive(context: Context, intent: Intent) {
        // This must run before appManager is read, because reading an unset lateinit field throws.
        ComponentHolder.rootComponent.inject(this)

        Logger.debug(tag, IntentDumper.describeIntent(intent))

        if (intent.action != "com.valsaro.pr.adapt.CANCEL_INSTALLATION") {
            Logger.info(tag, "Invalid action=${intent.action}")
            return
        }

        // Dismiss the notification.
        val notificationId = intent.getIntExtra("notification_id", -1)
        // Zero is a valid id; only the -1 default and other negative values are skipped.
        if (notificationId >= 0) {
            Logger.info(tag, "Dismissing notification $notificationId")
            NotificationManagerCompat.from(context).cancel(notificationId)
        }

        val sessionId =  intent.getIntExtra("session_id", -1)
        if (sessionId >= 0) {
            // A failed cancel is only logged, so onReceive still returns normally.
            try {
                appManager.cancel(sessionId)
            } catch (e: Exception) {
                Logger.info(tag, "Failed to cancel installation session, reason=$e")
            }
        }
    }
}
