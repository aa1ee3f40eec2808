package com.valsaro.pr.adapt.data.instruction

import com.valsaro.pr.adapt.ProgramStart
import android.content.Context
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
 * A retry broadcast (the intent the receiver itself builds) enqueues the instruction's
 * sync → process → report chain again; without an instruction id nothing is enqueued.
 */
@RunWith(RobolectricTestRunner::class)
class InstructionRetryReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)

    @Before fun start() {
        ProgramStart.start()
        clear()
    }

    /**
     * Cancelled steps keep their records until pruned. getWorkInfosByTag would still count them.
     */
    @After fun clear() {
        workManager.cancelAllWorkByTag(SYNC).result.get()
        workManager.cancelAllWorkByTag(PROCESSING).result.get()
        workManager.pruneWork().result.get()
    }

    private fun processingChainsAfter(instructionId: String?, commandId: Int?): Int {
        context.sendBroadcast(InstructionRetryReceiver.createIntent(context, instructionId, commandId))
        shadowOf(Looper.getMainLooper()).idle()
        // One processing step is counted for each enqueued chain.
        return workManager.getWorkInfosByTag(PROCESSING).get().size
    }

    @Test fun retryBroadcastEnqueuesTheInstructionChain() {
        // The null case must come first: nothing is cleared between the two calls, so the 1 below
        // counts all chains so far.
        assertEquals(0, processingChainsAfter(null, 3))
        assertEquals(1, processingChainsAfter("ins-1", 3))
    }

    private companion object {
        const val SYNC = "com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker"
        const val PROCESSING = "com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorker"
    }
}
