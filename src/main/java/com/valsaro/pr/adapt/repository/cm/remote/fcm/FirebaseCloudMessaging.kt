package com.valsaro.pr.adapt.repository.cm.remote.fcm

import app.strings.StringSupplier
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.tasks.await

class FirebaseCloudMessaging : StringSupplier {

  /**
   * Suspends until the Firebase task finishes, and throws if fetching the messaging token fails.
   */
  override suspend fun loadString(): String = Firebase.messaging.token.await()
}
