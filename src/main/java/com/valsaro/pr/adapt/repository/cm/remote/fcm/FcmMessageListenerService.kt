/*
 * Base Firebase messaging service that converts each incoming RemoteMessage into a
 * DownstreamMessage and passes it to the subclass's handleDownstreamMessage. Any exception,
 * whether thrown by the conversion or by the handler, is caught and logged as a warning with the
 * sender, so it never escapes onMessageReceived.
 */
package com.valsaro.pr.adapt.repository.cm.remote.fcm

import android.annotation.SuppressLint
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage
import logging.createTag
import logging.warn

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class FcmMessageListenerService : FirebaseMessagingService() {
  private companion object {
    private val tag = createTag("FcmMessageListenerService")
  }

  abstract fun handleDownstreamMessage(message: DownstreamMessage)

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    try {
      remoteMessage.toDownstreamMessage().also { handleDownstreamMessage(it) }
    } catch (e: Exception) {
      warn(tag, "Received invalid message from=${remoteMessage.from} reason=$e")
    }
  }
}
