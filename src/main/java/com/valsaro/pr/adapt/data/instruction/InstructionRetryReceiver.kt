/*
 * Retries an instruction through a broadcast. createIntent packs an instruction id and an optional
 * command id as extras aimed at this receiver. onReceive injects dependencies, reads the extras
 * back and enqueues a CommandRequest on the ProcessingManager. Injection must happen before
 * processingManager is used, because it is a lateinit field.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger
import app.services.IntentDumper

class InstructionRetryReceiver : BroadcastReceiver() {

    @Inject
    lateinit var processingManager: ProcessingManager

    override fun onReceive(context: Context, intent: Intent) {
        // This must run first, since reading processingManager before injection throws.
        ComponentHolder.rootComponent.inject(this)
        Logger.info(TAG, "Instruction retry broadcast received, intent=${IntentDumper.describeIntent(intent)}")

        // Exceptions from retryInstruction are logged, not rethrown.
        intent.extras?.let {
            try {
                retryInstruction(it)
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to process notification action data, reason=", e)
            }
        } ?: run {
            Logger.warn(TAG, "Missing notification action parameters")
        }
    }

    private fun retryInstruction(bundle: Bundle) {
        val instructionId = bundle.getString(INSTRUCTION_ID)
        // A present key gives its int, or -1 if it was stored as another type. An absent key gives
        // null, so a null command id from createIntent stays null.
        val commandId = if (bundle.containsKey(COMMAND_ID)) bundle.getInt(COMMAND_ID, INVALID_VALUE) else null
        // A null or empty id stops here, and nothing is enqueued.
        if (instructionId.isNullOrEmpty()) {
            Logger.warn(TAG, "Instruction identifiers missing")
            return
        }
        val request = CommandRequest(instructionId, true, commandId)
        processingManager.enqueue(request)
    }

    companion object {
        private const val TAG = "InstructionRetryReceiver"
        private const val INVALID_VALUE = -1
        private const val INSTRUCTION_ID = "INSTRUCTION_ID"
        private const val COMMAND_ID = "COMMAND_ID"

        fun createIntent(context: Context, instructionId: String?, commandId: Int?): Intent {
            val intent = Intent(context, InstructionRetryReceiver::class.java)
            // A null argument adds no extra, which the receiving side reads as missing.
            instructionId?.let {
                intent.putExtra(INSTRUCTION_ID, it)
            }
            commandId?.let {
                intent.putExtra(COMMAND_ID, it)
            }
            return intent
        }
    }
}
