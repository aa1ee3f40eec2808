package com.valsaro.pr.adapt

import com.google.android.datatransport.TransportFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Subscriber
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import java.util.concurrent.Executor
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * Stand-in for Google Play services' side of Firebase messaging, which a JVM does not have: the
 * device's registration token, handed out by FirebaseMessaging as Play services would.
 */
@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    /** The token Play services hands out now; a test may set a new one, as Play services rotates it. */
    var issuedToken = "fcm-" + UUID.randomUUID()

    /**
     * Does nothing, so the nine null arguments are never used.
     */
    @Suppress("UNUSED_PARAMETER")
    @Implementation
    fun __constructor__(
        app: FirebaseApp?, iid: FirebaseInstanceIdInternal?, fis: FirebaseInstallationsApi?, transport: TransportFactory?,
        subscriber: Subscriber?, @ClassName("com.google.firebase.messaging.Metadata") metadata: Any?,
        @ClassName("com.google.firebase.messaging.GmsRpc") rpc: Any?, taskExecutor: Executor?, fileIoExecutor: Executor?,
    ) = Unit

    /**
     * Returns an already completed task with the current token.
     */
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(issuedToken)

    companion object {
        // A single instance, made on the first getInstance.
        private val messaging by lazy {
            // single() throws unless exactly one constructor takes nine parameters.
            val types = FirebaseMessaging::class.java.declaredConstructors.single { it.parameterCount == 9 }.parameterTypes
            // Runs the shadowed constructor above with nine nulls.
            Shadow.newInstance(FirebaseMessaging::class.java, types, arrayOfNulls(9))
        }

        // JvmStatic, so the shadow answers the static FirebaseMessaging.getInstance().
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseMessaging = messaging
    }
}
