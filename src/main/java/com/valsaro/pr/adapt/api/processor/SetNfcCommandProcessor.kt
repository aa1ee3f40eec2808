/*
 * Switches NFC to the state the command asks for. It first confirms that an adapter exists, waits
 * 100 ms, and then calls setEnabled only when the current state differs. A missing adapter gives
 * SET_NFC_NOT_AVAILABLE, a rejected switch gives SET_NFC_FAILED, and a state that already matches
 * succeeds with only a log entry.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetNfcCommand
import kotlin.reflect.KFunction
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import logging.Logger
import app.di.context.NfcController

class SetNfcCommandProcessor(
    private val nfcAdapter: NfcController
) : CommandProcessor<SetNfcCommand> {

    override val commandFactory: KFunction<SetNfcCommand> = ::SetNfcCommand

    override suspend fun process(
        command: SetNfcCommand,
        commandContext: CommandContext
    ): ProcessResult {
        val targetNfcState = command.isNfcOn

        checkAdapter()
        // The pause runs after the adapter check passes, so a device without NFC fails without
        // waiting.
        delay(DELAY)
        setNfcEnabled(targetNfcState)
        return ProcessResult.success()
    }

    private fun checkAdapter() {
        if (!nfcAdapter.hasAdapter()) {
            throw ApiException(
                ReturnCode.SET_NFC_NOT_AVAILABLE, "No NFC adapter"
            )
        }
        nfcAdapter.isEnabled()
    }

    private fun setNfcEnabled(targetState: Boolean) {
        Logger.log(TAG, "Switching NFC to $targetState")

        // Comparing first makes repeated commands harmless: asking for true while NFC is already
        // on only logs.
        if (nfcAdapter.isEnabled() != targetState) {
            // A false return from setEnabled becomes SET_NFC_FAILED, with the requested state in
            // the message.
            if (nfcAdapter.setEnabled(targetState)) {
                Logger.log(TAG, "NFC state switching to $targetState SUCCEEDED")
            } else {
                throw ApiException(
                    ReturnCode.SET_NFC_FAILED, "Switching NFC to $targetState failed"
                )
            }
        } else {
            Logger.log(TAG, "NFC state already switched to $targetState, no action needed")
        }
    }

    companion object {
        private val TAG = Logger.tag("SetNfcCommandProcessor")
        private val DELAY = 100.milliseconds
    }
}
