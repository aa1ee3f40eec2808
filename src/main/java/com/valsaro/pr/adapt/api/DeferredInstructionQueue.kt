package com.valsaro.pr.adapt.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.valsaro.pr.adapt.data.instruction.InstructionRequest
import com.valsaro.pr.adapt.data.instruction.ProcessingManager
import com.valsaro.pr.adapt.utils.DeviceState
import app.util.date.DateFormatters
import java.util.Date

/**
 * Storage for instructions that cannot be processed immediately due to the fact that device may not be unlocked at
 * a time when the instruction is supposed to be processed.
 *
 * The queue processes all enqueued instructions the next time the user unlocks the device.
 */
open class DeferredInstructionQueue(
        private val context: Context,
        private val deviceState: DeviceState,
        private val processingManager: ProcessingManager) {

    /**
     * Ids waiting for an unlock. Access is guarded by this object's monitor, and the set removes
     * duplicates.
     */
    private val pendingInstructionIds = mutableSetOf<String>()

    /**
     * The receiver thread calls this as well, so it locks the same monitor as deferInstruction.
     */
    @Synchronized
    private fun flushPendingInstructions() {
        // A copy is passed so that clear() below cannot empty the request. An empty set is still
        // enqueued if this runs with nothing pending.
        processingManager.enqueue(InstructionRequest(pendingInstructionIds.toSet()))
        pendingInstructionIds.clear()
    }

    /**
     * Requests the specific instruction to be executed at the specified [time].
     */
    open fun reportInstructionTime(instructionId: String, time: Date) {
        // A time that is now or already past gives a null delay. For example, a time 5000 ms ahead
        // gives 5000, and one 10 ms ago gives null.
        processingManager.enqueue(InstructionRequest(
                instructions = setOf(instructionId),
                isSyncOnMissing = true,
                initialDelay = (time.time - DateFormatters.now().time).takeIf { it > 0 }))
    }

    /**
     * Enqueues the specified instruction for (potential) execution once the user unlocks the device.
     *
     * @param instructionId id of instruction
     */
    @Synchronized
    open fun deferInstruction(instructionId: String) {
        // The id is added before the unlock check, so an unlocked device flushes it right away
        // along with anything left pending.
        pendingInstructionIds.add(instructionId)

        // While the device is locked, only the first pending id registers a receiver. Later ids
        // join the set and are flushed by that same receiver.
        if (deviceState.isUnlocked) {
            flushPendingInstructions()
        } else if (pendingInstructionIds.size == 1) {
            // flush instructions once user unlocks the device
            ContextCompat.registerReceiver(
                    context,
                    object : BroadcastReceiver() {
                        // Unregistering happens first so the receiver fires only once. After the
                        // flush the set is empty, so the next deferral registers again.
                        override fun onReceive(c: Context, intent: Intent) {
                            context.unregisterReceiver(this)
                            flushPendingInstructions()
                        }
                    },
                    IntentFilter(Intent.ACTION_USER_PRESENT),
                    ContextCompat.RECEIVER_EXPORTED
            )
        }
    }
}
