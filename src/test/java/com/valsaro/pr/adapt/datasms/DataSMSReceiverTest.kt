package com.valsaro.pr.adapt.datasms

import com.valsaro.pr.adapt.ProgramStart
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A binary SMS push (one 3GPP SMS-DELIVER PDU whose 8-bit user data is the message's JSON, short
 * keys) reaches the receiver the manifest declares for data SMS, and its message goes through the
 * same check as an FCM push: with the right HMAC the check passes the parsed id and nonce on.
 */
@RunWith(RobolectricTestRunner::class)
class DataSMSReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    /**
     * The program must be started before `workManager` is first used. `clear` then drops any chain
     * left under CHAIN, so the check read below is this test's own.
     */
    @Before fun start() {
        ProgramStart.start()
        clear()
    }

    @After fun clear() {
        // Waiting on `result` makes the cancel and prune land before the push is sent, so a
        // finished check from an earlier run cannot be read.
        workManager.cancelUniqueWork(CHAIN).result.get()
        workManager.pruneWork().result.get()
    }

    /**
     * One SMS-DELIVER PDU with a one-byte user-data length. The JSON must fit the 140 bytes that a
     * single 8-bit SMS carries.
     */
    private fun pdu(userData: ByteArray): ByteArray =
        byteArrayOf(
            0x00,                                       // no SMSC
            0x04,                                       // SMS-DELIVER, no more messages
            0x05, 0x81.toByte(), 0x21, 0x43, 0xF5.toByte(), // originator "12345"
            0x00,                                       // protocol id
            0x04,                                       // 8-bit data
            0x62, 0x21, 0x41, 0x80.toByte(), 0x30, 0x00, 0x00, // service centre time stamp
            userData.size.toByte(),
        ) + userData

    /**
     * Signs with the program's own cipher and key, so the HMAC matches the one the check computes.
     * NO_WRAP keeps line breaks out of the JSON string.
     */
    private fun rightHmac(signed: String): String {
        val graph = ComponentHolder.rootComponent
        return Base64.encodeToString(graph.cipher.encodeHMac(graph.deployment.fetchKey()!!, signed), Base64.NO_WRAP)
    }

    @Test fun binarySmsPushIsParsedAndChecked() {
        // With no session the token is empty, so the signed text is just "SYNC" + "n-7" =
        // "SYNCn-7".
        val token = runBlocking { ComponentHolder.rootComponent.deployment.authRepository().loadSession()?.token } ?: ""
        val json = """{"down_msg_id":"sms-1","sender":"cloud","in":"SYNC","hm":"${rightHmac(token + "SYNC" + "n-7")}","no":"n-7"}"""
        val intent = Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:16001"))
            .putExtra("pdus", arrayOf<Any>(pdu(json.toByteArray())))
            .putExtra("format", "3gpp")
        val declared = context.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(declared).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)

        // Polls up to 600 × 50 ms, about 30 s, idling the main looper each round so posted work
        // can run.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            // Stays null until the check worker, tagged with its class name, is enqueued in the
            // chain.
            val check = workManager.getWorkInfosForUniqueWork(CHAIN).get().singleOrNull { CHECK in it.tags }
            if (check != null && check.state.isFinished) {
                assertEquals(WorkInfo.State.SUCCEEDED, check.state)
                assertEquals("sms-1", check.outputData.getString("DM_ID"))
                assertEquals("n-7", check.outputData.getString("DM_NONCE"))
                return
            }
            Thread.sleep(50)
        }
        fail("the message check did not finish")
    }

    private companion object {
        const val CHAIN = "INSTRUCTION_SYNC_WORK"
        const val CHECK = "com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorker"
    }
}
