/*
 * Turns a remote VoLTE command into an on/off request to the VoLTE manager, suspends until the
 * manager reports an outcome, and maps that outcome to a process result, with SET_VOLTE_FAILED as
 * the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetVoLteCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import kotlin.reflect.KFunction1
import kotlinx.coroutines.rx2.await
import logging.Logger
import app.volte.VoLteManager

/**
 * Creates the command processor for the remote API VoLTE set command type.
 *
 * @param voLteManager VoLTE manager instance
 */
class SetVoLteCommandProcessor(
    private val voLteManager: VoLteManager
) : CommandProcessor<SetVoLteCommand> {

    companion object {
        private val TAG = Logger.tag("SetVoLteCommandProcessor")
    }

    override val commandFactory: KFunction1<Command, SetVoLteCommand> = ::SetVoLteCommand

    override suspend fun process(command: SetVoLteCommand, commandContext: CommandContext): CommandProcessor.ProcessResult {
        val volteState = command.isVolteOn
        Logger.debug(TAG, "Switching VoLte state to=${volteState}")
        // The await suspends this coroutine until the manager's asynchronous call completes; an
        // error signalled by that call is thrown out of process.
        val result = voLteManager.setVoLteEnabled(volteState).await()
        Logger.info(TAG, "VoLte switched with success=$result")
        return result.toResult(ReturnCode.SET_VOLTE_FAILED)
    }
}
