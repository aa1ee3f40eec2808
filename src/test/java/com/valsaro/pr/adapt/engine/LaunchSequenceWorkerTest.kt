package com.valsaro.pr.adapt.engine

import android.Manifest
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.work.Data
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The head of every launch chain (LaunchSequenceWorker), run by the program's WorkManager: on a
 * boot it detects the first start (OOBE) once; on a SIM swap it compares the phone's ids with the
 * stored session; the OOBE sequence and a new SIM force metadata, update, sync and ping, which the
 * head hands on in its output.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchSequenceWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)
    private val engine get() = ComponentHolder.rootComponent.workScheduler

    @Before fun start() {
        // Granted before the program starts, so the head can read the phone's ids.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PRIVILEGED_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        ProgramStart.start()
    }

    @After fun stop() {
        workManager.cancelAllWork().result.get()
    }

    /** The output of the chain's head, once it has run (the rest of the chain is then cancelled). */
    private fun headOutput(enqueue: () -> Operation): Data {
        // Waits until the enqueue is recorded before polling for the head.
        enqueue().result.get()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val head = workManager.getWorkInfosForUniqueWork("LAUNCH_SEQUENCE").get()
                .single { LaunchSequenceWorker::class.java.name in it.tags }
            if (head.state.isFinished) {
                // Cancelling the chain's rest and pruning it leaves no earlier head for the next
                // call's single() to find.
                workManager.cancelUniqueWork("LAUNCH_SEQUENCE").result.get()
                workManager.pruneWork().result.get()
                // The state was read before the cancel, so a cancelled head is not mistaken for a
                // finished one.
                assertEquals(WorkInfo.State.SUCCEEDED, head.state)
                return head.outputData
            }
            Thread.sleep(50)
        }
        fail("the launch sequence's head did not run")
        // fail() always throws; this throw only gives the function an ending that returns Data.
        throw AssertionError()
    }

    private fun Data.forced() = listOf("FORCED_METADATA", "FORCED_UPDATE", "FORCED_SYNC", "FORCED_PING")
        .filter { getBoolean(it, false) }

    @Test fun firstBootIsTheOobeOnceAndTheOobeSequenceForcesEverySync() {
        val first = headOutput { engine.enqueueBootSequence() }
        assertTrue(first.getBoolean("OOBE_SEQUENCE", false))
        assertEquals(emptyList<String>(), first.forced())

        // A second boot is no longer the first start.
        assertFalse(headOutput { engine.enqueueBootSequence() }.getBoolean("OOBE_SEQUENCE", false))

        assertEquals(4, headOutput { engine.startOobeSequence() }.forced().size)
    }

    @Test fun simOtherThanTheSessionsForcesEverySync() {
        // No SIM ids and no session: nothing changed.
        assertEquals(emptyList<String>(), headOutput { engine.enqueueBootAndSimSwap() }.forced())

        shadowOf(ComponentHolder.rootComponent.context.getSystemService(TelephonyManager::class.java)).apply {
            // Giving the SIM ids makes them differ from the session stored on the earlier run.
            setSubscriberId("310260000000001")
            setLine1Number("+12065550100")
        }
        assertEquals(4, headOutput { engine.enqueueBootAndSimSwap() }.forced().size)
    }
}
