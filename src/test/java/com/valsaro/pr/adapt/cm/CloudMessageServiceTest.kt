package com.valsaro.pr.adapt.cm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import com.google.firebase.messaging.RemoteMessage
import com.valsaro.pr.adapt.repository.cm.remote.fcm.FcmMessageListenerService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A SYNC push reaches the messaging service the manifest declares; the first step of its chain
 * checks the HMAC (token + instruction + nonce under the device's repository key). A wrong HMAC
 * fails that step and the sync never runs; the right one passes the message on to the sync.
 * The chain runs on the program's own WorkManager.
 */
@RunWith(RobolectricTestRunner::class)
class CloudMessageServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    @Before fun start() {
        // Process start, as the system does it: the startup provider builds the graph.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        stop()
    }

    @After fun stop() {
        workManager.cancelUniqueWork(CHAIN).result.get()
        workManager.pruneWork().result.get()
    }

    private fun deliver(nonce: String, hmac: String) {
        val declared = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0
        ).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<FcmMessageListenerService>).create().get()
        val data = Bundle().apply {
            putString("from", "sender")
            putString("down_msg_id", "dm-$nonce")
            putString("Instruction", "SYNC")
            putString("ADaPt_HMAC", hmac)
            putString("Nonce", nonce)
        }
        service.onMessageReceived(RemoteMessage(data))
    }

    /** The chain once its message check has finished: the check first, then the rest. */
    private fun afterCheck(): Pair<WorkInfo, List<WorkInfo>> {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            val infos = workManager.getWorkInfosForUniqueWork(CHAIN).get()
            val check = infos.singleOrNull { CHECK in it.tags }
            if (check != null && check.state.isFinished) return check to (infos - check)
            Thread.sleep(50)
        }
        fail("the message check did not finish")
        throw AssertionError()
    }

    @Test fun wrongHmacIsDroppedAndRightHmacGoesOnToTheSync() {
        deliver("n-1", Base64.encodeToString(ByteArray(32), Base64.NO_WRAP))
        afterCheck().let { (check, rest) ->
            assertEquals(WorkInfo.State.FAILED, check.state)
            assertTrue(rest.all { it.state == WorkInfo.State.FAILED && it.runAttemptCount == 0 })
        }
        stop()

        val graph = ComponentHolder.rootComponent
        val key = graph.deployment.fetchKey()!!
        val token = runBlocking { graph.deployment.authRepository().loadSession()?.token } ?: ""
        deliver("n-2", Base64.encodeToString(graph.cipher.encodeHMac(key, token + "SYNC" + "n-2"), Base64.NO_WRAP))
        afterCheck().let { (check, rest) ->
            assertEquals(WorkInfo.State.SUCCEEDED, check.state)
            assertEquals("n-2", check.outputData.getString("DM_NONCE"))
            assertNotEquals(WorkInfo.State.BLOCKED, rest.single { SYNC in it.tags }.state)
        }
    }

    private companion object {
        const val CHAIN = "INSTRUCTION_SYNC_WORK"
        const val CHECK = "com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorker"
        const val SYNC = "com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker"
    }
}
