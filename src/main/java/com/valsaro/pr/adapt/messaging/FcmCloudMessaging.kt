/*
 * Provides a message source whose fetch suspends until the Firebase Cloud Messaging registration
 * token is available and returns that token.
 */
package com.valsaro.pr.adapt.messaging

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.tasks.await
import logging.Logger
import kotlin.coroutines.coroutineContext

class FcmCloudMessaging : MessageSource {
    override suspend fun fetchMessage(): String? {
        return try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Throwable) {
            // Rethrows if the failure came from cancellation of this coroutine
            coroutineContext.ensureActive()
            Logger.log(TAG, "Cloud messaging token fetching failed", e)
            // Any failure that is not a cancellation is logged and then reported to the caller as
            // a null token rather than thrown.
            null
        }
    }

    companion object {
        private val TAG = Logger.tag("FcmCloudMessaging")
    }
}
