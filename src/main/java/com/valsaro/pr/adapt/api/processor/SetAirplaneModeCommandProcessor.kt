/*
 * Applies an airplane-mode command by passing its isEnabled flag to the controller's
 * setSystemSetting. ResetNetworkConnectionsCommandProcessor makes the same call for its airplane
 * step.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAirplaneModeCommand
import com.valsaro.pr.adapt.network.NetworkStateController
import logging.info
import logging.tag

internal class SetAirplaneModeCommandProcessor(
    private val networksController: NetworkStateController,
) : CommandProcessor<SetAirplaneModeCommand> {
    override val commandFactory = ::SetAirplaneModeCommand

    override suspend fun execute(command: SetAirplaneModeCommand, context: CommandContext): ProcessResult {
        val enabled = command.isEnabled
        info(TAG, "Switching airplane mode to enabled=$enabled")
        // No default is applied here, unlike the reset command. The outcome goes through toResult
        // with SET_AIRPLANE_MODE_FAILED as the failure code.
        return networksController.setSystemSetting(enabled).toResult(ReturnCode.SET_AIRPLANE_MODE_FAILED)
    }

    companion object {
        private val TAG = tag("SetAirplaneModeCommandProcessor")
    }
}
