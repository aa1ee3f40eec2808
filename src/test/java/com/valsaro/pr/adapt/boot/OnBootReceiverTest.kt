package com.valsaro.pr.adapt.boot

import com.valsaro.pr.adapt.ProgramStart
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The boot and SIM broadcasts, delivered to the receiver the manifest declares for them, start the
 * launch sequence: a boot as a boot, a loaded or removed SIM as a boot with a SIM swap; other SIM
 * states start nothing.
 */
@RunWith(RobolectricTestRunner::class)
class OnBootReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    @Before fun start() {
        ProgramStart.start()
        // Also cleared before the test, so nothing enqueued at start is counted under
        // LAUNCH_SEQUENCE.
        clear()
    }

    @After fun clear() {
        workManager.cancelUniqueWork("LAUNCH_SEQUENCE").result.get()
        workManager.pruneWork().result.get()
    }

    /** The sequence tags of the launch sequence the broadcast enqueued. */
    private fun launchAfter(intent: Intent): Set<String> {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val tags = workManager.getWorkInfosForUniqueWork("LAUNCH_SEQUENCE").get()
            .flatMap { it.tags }.filter { it == "BOOT_SEQUENCE" || it == "SIM_SWAP" }.toSet()
        // Cleared after each broadcast, so the next broadcast's tags are not merged with these.
        clear()
        return tags
    }

    /**
     * The SIM state travels as a string in the "ss" extra.
     */
    private fun simState(state: String) = Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state)

    @Test fun bootAndSimBroadcastsStartTheLaunchSequence() {
        assertEquals(setOf("BOOT_SEQUENCE"), launchAfter(Intent(Intent.ACTION_BOOT_COMPLETED)))
        assertEquals(setOf("BOOT_SEQUENCE", "SIM_SWAP"), launchAfter(simState("LOADED")))
        assertEquals(setOf("BOOT_SEQUENCE", "SIM_SWAP"), launchAfter(simState("ABSENT")))
        // READY is not one of the states that start the sequence.
        assertEquals(emptySet<String>(), launchAfter(simState("READY")))
    }
}
