/*
 * Applies a SetWifiCommand through NetworkStateController. It refuses with SET_WIFI_FAILED when
 * isWifiApEnabled reports false, and otherwise turns the outcome of setWifiApEnabled into a
 * ProcessResult.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetWifiCommand
import com.valsaro.pr.adapt.network.NetworkStateController

internal class SetWifiCommandProcessor(private val networksController: NetworkStateController) :
    CommandProcessor<SetWifiCommand> {
    override suspend fun process(command: SetWifiCommand, commandContext: CommandContext): ProcessResult {
        if (!networksController.isWifiApEnabled()) {
            throw ApiException(ReturnCode.SET_WIFI_FAILED, "Wifi management not available")
        }

        // The requested flag is passed through as is, and SET_WIFI_FAILED is the code handed to
        // toResult for the conversion.
        return networksController.setWifiApEnabled(command.isWifiEnabled).toResult(ReturnCode.SET_WIFI_FAILED)
    }

    override val commandFactory = ::SetWifiCommand
}
