/*
 * Handles the data-roaming command with a single call: the enabled flag goes to the controller's
 * setMobileDataEnabled, and its boolean result goes to toResult with SET_DATA_ROAMING_FAILED as
 * the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetDataRoamingCommand
import com.valsaro.pr.adapt.network.NetworkStateController

class SetDataRoamingCommandProcessor(private val networksController: NetworkStateController) : CommandProcessor<SetDataRoamingCommand> {
    override val commandConverter = ::SetDataRoamingCommand

    override suspend fun execute(command: SetDataRoamingCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        return toResult(networksController.setMobileDataEnabled(command.isEnabled), ReturnCode.SET_DATA_ROAMING_FAILED)
    }
}
