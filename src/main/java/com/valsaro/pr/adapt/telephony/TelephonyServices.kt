/*
 * Reads radio service state, SIM state and voice roaming from the subscriber info, falling back to
 * defaults when a value is null. The service state is awaited as a suspend call: a one-shot
 * listener registers on the main executor and resumes with the first update. The wait is bounded
 * by a three-second timeout.
 */
package com.valsaro.pr.adapt.telephony

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import app.services.phoneSubscriberInfo
import app.subscriber.PhoneStateListenerHolder

open class TelephonyServices(private val context: Context) {

    /**
     * Returns the state from the next service state update, or -1 when it carries none.
     * Fails once [TIMEOUT] has passed.
     */
    open suspend fun getServiceState(): Int = withTimeout(TIMEOUT) {
        suspendCancellableCoroutine { cont ->

            val subscriber = context.phoneSubscriberInfo
            val listener = object : PhoneStateListenerHolder(), PhoneStateListenerHolder.ServiceStateListener {
                @SuppressLint("MissingPermission")
                override fun onServiceStateChanged(state: ServiceState?) {
                    // The listener unregisters itself so only the first update resumes the
                    // continuation, since resuming it a second time would throw.
                    subscriber.stopListening(this)
                    cont.resume(state?.state ?: -1)
                }
            }

            // The timeout cancels this coroutine, so this also removes the listener when no update
            // arrives within TIMEOUT.
            cont.invokeOnCancellation { subscriber.stopListening(listener) }

            subscriber.listenPhoneState(ContextCompat.getMainExecutor(context), listener)
        }
    }

    open fun getSimState(): Int {
        val subscriber = context.phoneSubscriberInfo
        return subscriber.simState ?: TelephonyManager.SIM_STATE_UNKNOWN
    }

    open fun isVoiceRoaming(): Boolean {
        val subscriber = context.phoneSubscriberInfo

        return subscriber.isVoiceRoaming ?: false
    }

    private companion object {
        private val TIMEOUT = 3.seconds
    }
}
