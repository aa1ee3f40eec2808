package com.valsaro.pr.adapt.cm

import com.valsaro.pr.adapt.ProgramStart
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
 * Pushes reach the messaging service the manifest declares; the first step of each chain checks
 * the HMAC (token + instruction + nonce under the device's repository key; OTP without the token).
 * A wrong HMAC fails that step and the rest never runs; the right one passes the message on.
 * The chains run on the program's own WorkManager.
 */
@RunWith(RobolectricTestRunner::class)
class CloudMessageServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    @Before fun start() {
        // Process start, as the system does it: the startup provider builds the graph.
        ProgramStart.start()
        // Each test starts with no records under either chain name. afterStep depends on this:
        // singleOrNull gives null when a leftover step shares the tag, and the wait would then run
        // out.
        stop()
    }

    @After fun stop() {
        workManager.cancelUniqueWork(CHAIN).result.get()
        workManager.cancelUniqueWork(OTP_CHAIN).result.get()
        workManager.pruneWork().result.get()
    }

    private fun deliver(nonce: String, hmac: String, instruction: String = "SYNC") {
        // The service comes from the manifest's MESSAGING_EVENT declaration. single() fails unless
        // exactly one service is declared.
        val declared = context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0
        ).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<FcmMessageListenerService>).create().get()
        val data = Bundle().apply {
            putString("from", "sender")
            // The message id follows the nonce, so each delivery has its own id.
            putString("down_msg_id", "dm-$nonce")
            putString("Instruction", instruction)
            putString("ADaPt_HMAC", hmac)
            putString("Nonce", nonce)
        }
        // Called directly, as the messaging library would call it on a push.
        service.onMessageReceived(RemoteMessage(data))
    }

    /** The chain once its step [worker] has finished: that step first, then the rest. */
    private fun afterStep(chain: String = CHAIN, worker: String = CHECK): Pair<WorkInfo, List<WorkInfo>> {
        // Waits at most 600 × 50 ms, about 30 s.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            val infos = workManager.getWorkInfosForUniqueWork(chain).get()
            val step = infos.singleOrNull { worker in it.tags }
            // The step is removed from the list, leaving the chain's other steps.
            if (step != null && step.state.isFinished) return step to (infos - step)
            Thread.sleep(50)
        }
        fail("$worker did not finish")
        // Only here so every path ends in a throw; fail() throws first.
        throw AssertionError()
    }

    private fun rightHmac(signed: String): String {
        val graph = ComponentHolder.rootComponent
        // The HMAC of [signed] under the repository key, Base64 with no line breaks. The !! throws
        // when no key is stored.
        return Base64.encodeToString(graph.cipher.encodeHMac(graph.deployment.fetchKey()!!, signed), Base64.NO_WRAP)
    }

    @Test fun wrongHmacIsDroppedAndRightHmacGoesOnToTheSync() {
        // Valid Base64 that is not the right HMAC.
        deliver("n-1", Base64.encodeToString(ByteArray(32), Base64.NO_WRAP))
        afterStep().let { (check, rest) ->
            assertEquals(WorkInfo.State.FAILED, check.state)
            // The rest of the chain failed without any attempt to run.
            assertTrue(rest.all { it.state == WorkInfo.State.FAILED && it.runAttemptCount == 0 })
        }
        // Clears the first chain, so the second delivery's chain is the only one under CHAIN.
        stop()

        // With no session the token is empty. The signed text for nonce n-2 is then "" + "SYNC" +
        // "n-2" = "SYNCn-2".
        val token = runBlocking { ComponentHolder.rootComponent.deployment.authRepository().loadSession()?.token } ?: ""
        deliver("n-2", rightHmac(token + "SYNC" + "n-2"))
        afterStep().let { (check, rest) ->
            assertEquals(WorkInfo.State.SUCCEEDED, check.state)
            assertEquals("n-2", check.outputData.getString("DM_NONCE"))
            // The sync step is no longer BLOCKED once the check before it has succeeded.
            assertNotEquals(WorkInfo.State.BLOCKED, rest.single { SYNC in it.tags }.state)
        }
    }

    /** An OTP push is signed without the token; its nonce, encrypted, goes to the authenticator. */
    @Test fun otpPushPassesItsCheckAndTheOtpStepTakesTheNonce() {
        deliver("123456", rightHmac("OTP" + "123456"), "OTP")
        // The OTP chain's first step is the same HMAC check (CHECK by default).
        assertEquals(WorkInfo.State.SUCCEEDED, afterStep(OTP_CHAIN).first.state)
        assertEquals(WorkInfo.State.SUCCEEDED, afterStep(OTP_CHAIN, OTP_STEP).first.state)
    }

    private companion object {
        const val CHAIN = "INSTRUCTION_SYNC_WORK"
        const val CHECK = "com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorker"
        const val SYNC = "com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker"
        const val OTP_CHAIN = "RESET_ADAPT_WORK"
        const val OTP_STEP = "com.valsaro.pr.adapt.data.auth.OtpWorker"
    }
}
