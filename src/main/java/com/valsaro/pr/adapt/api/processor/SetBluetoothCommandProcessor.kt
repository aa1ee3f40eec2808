/*
 * Switches the radio through NetworkStateController and maps its outcomes onto API codes. A false
 * isRanEnabled check aborts with FAILED_NO_BLUETOOTH, a SecurityException from the switch becomes
 * FAILED_NO_BLUETOOTH_PERMISSION, and a false return gives SET_BLUETOOTH_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetBluetoothCommand
import com.valsaro.pr.adapt.network.NetworkStateController

class SetBluetoothCommandProcessor(private val networksController: NetworkStateController) : CommandProcessor<SetBluetoothCommand> {
    override val commandConverter = ::SetBluetoothCommand

    override suspend fun execute(command: SetBluetoothCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        if (!networksController.isRanEnabled) {
            throw ApiException(ReturnCode.FAILED_NO_BLUETOOTH, "No bluetooth device available")
        }

        // Only SecurityException is translated, and it is passed as the cause so its details
        // travel with the ApiException; other exceptions propagate unchanged.
        val res = try {
            networksController.setRanEnabled(command.isEnabled)
        } catch (exception: SecurityException) {
            throw ApiException(ReturnCode.FAILED_NO_BLUETOOTH_PERMISSION, exception)
        }

        return if (res) CommandProcessor.CommandResult.success()
        else CommandProcessor.CommandResult(ReturnCode.SET_BLUETOOTH_FAILED)
    }
}
