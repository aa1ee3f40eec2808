/*
 * Receives cloud push callbacks and hands the work to the injected Engine. Each incoming message
 * is logged and dispatched, dropped messages trigger the resume sequence, and a new token triggers
 * the FCM sequence. The engine is injected in onCreate, so every callback relies on that having
 * run first.
 */
package com.valsaro.pr.adapt.cm

import app.di5.ComponentHolder
import app.logging.EventLog
import com.valsaro.pr.adapt.engine.Engine
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage
import com.valsaro.pr.adapt.repository.cm.remote.fcm.FcmMessageListenerService
import javax.inject.Inject
import logging.Logger

class CloudMessageService : FcmMessageListenerService() {

    @Inject lateinit var engine: Engine

    /**
     * The message is written to the event log before dispatch, so receipt is recorded even when
     * dispatching throws. A dispatch failure is logged and swallowed rather than leaving this
     * callback.
     */
    override fun handleDownstreamMessage(message: DownstreamMessage) {
        Logger.d(TAG, "Message received: $message")
        EventLog.log("PUSH_RECEIVED", message.sender, message.id, message.instruction)
        try {
            engine.dispatchMessage(message)
        } catch (e: Exception) {
            Logger.e(TAG, "Scheduling downstream processing failed", e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Sets the lateinit engine; the callbacks read it and would throw if it were read before
        // this line runs.
        ComponentHolder.component.inject(this)
    }

    override fun onDeletedMessages() {
        Logger.d(TAG, "Messages deleted")
        // Dropped messages are not recovered here; the engine is asked to queue its resume
        // sequence instead.
        engine.enqueueResumeSequence()
    }

    override fun onNewToken(token: String) {
        Logger.d(TAG, "Cloud messaging token changed, new token: $token")
        EventLog.log("NEW_FCM_TOKEN", token)
        engine.enqueueFcmSequence()
    }

    private companion object {
        private val TAG = Logger.tag("CloudMessageService")
    }

}
