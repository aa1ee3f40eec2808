/*
 * Supplies the current Firebase Cloud Messaging registration token as a string, suspending until
 * the Firebase Task finishes; a failed task makes await throw.
 */
package com.valsaro.pr.adapt.repository.cm.remote.fcm

import app.strings.StringSupplier
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

class FirebaseCloudMessaging : StringSupplier {

  override suspend fun loadString(): String = FirebaseMessaging.getInstance().token.await()
}
