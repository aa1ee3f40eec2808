/*
 * Logs a readable dump of each DeviceState's intent, then broadcasts it through the given Context;
 * send is open so subclasses can replace it.
 */
package com.valsaro.pr.adapt.integrator

import android.content.Context
import app.services.IntentDumper
import logging.Logger

open class IntegratorBroadcaster(private val context: Context) {

    open fun send(broadcast: DeviceState) {
        val intent = broadcast.intent
        Logger.log(TAG, "Sending integrator broadcast=${IntentDumper.describeIntent(intent)}")
        context.sendBroadcast(intent)
    }

    private companion object {
        private val TAG = Logger.tag("IntegratorBroadcaster")
    }
}
