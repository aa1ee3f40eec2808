/*
 * Handles the broadcast fired by a notification's hide action. It injects its handler, logs the
 * whole intent, and passes the intent's extras bundle to HideActionHandler.dismissNotification.
 */
package com.valsaro.pr.adapt.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di5.ComponentHolder
import javax.inject.Inject
import app.factory2.HideActionHandler
import app.services.IntentDumper
import logging.Logger

/**
 * Receives notification hide button action
 */
class NotificationHideActionReceiver : BroadcastReceiver() {

    @Inject
    lateinit var hideActionHandler: HideActionHandler

    override fun onReceive(context: Context, intent: Intent) {
        // Injection has to come first, because reading the lateinit handler before it is set would
        // throw.
        ComponentHolder.rootComponent.injectNotificationHideActionReceiver(this)

        Logger.d(TAG, "Notification hide broadcast received, data=${IntentDumper.describeIntent(intent)}")
        val extras = intent.extras
        // Without extras the handler is never called; only a warning is logged.
        if (extras == null) {
            Logger.w(TAG, "Missing notification hide action parameters")
            return
        }

        hideActionHandler.dismissNotification(extras)
    }

    private companion object {
        private val TAG = Logger.tag("NotificationHideActionReceiver")
    }
}
