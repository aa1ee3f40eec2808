/*
 * Handles a reset-network-connections command by applying five controller settings in a fixed
 * order: airplane, RAN, roaming, bluetooth and Wi-Fi. Each setting is read from a nullable command
 * field, with a default used when the field is absent. Every step runs even if an earlier step
 * failed, and each outcome is logged through logReset. The command succeeds only when all five
 * steps report true. The bluetooth and Wi-Fi steps count as successes when their availability
 * check on the controller is false.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ResetNetworkConnectionsCommand
import com.valsaro.pr.adapt.network.NetworkStateController
import logging.info
import logging.tag
import logging.warning

internal class ResetNetworkConnectionsCommandProcessor(
    private val networksController: NetworkStateController,
) : CommandProcessor<ResetNetworkConnectionsCommand> {

    /**
     * Gives each step one uniform log line: SUCCEEDED at info level, FAILED at warning level.
     */
    private fun logReset(component: String, success: Boolean) {
        val msg = "Resetting $component state"
        if (success) info(TAG, "$msg SUCCEEDED")
        else warning(TAG, "$msg FAILED")
    }

    override val commandFactory = ::ResetNetworkConnectionsCommand

    private fun resetAirplaneMode(command: ResetNetworkConnectionsCommand): Boolean {
        // A null airplaneMode is treated as false.
        return networksController.setSystemSetting(command.airplaneMode ?: false)
    }

    private fun resetBluetooth(command: ResetNetworkConnectionsCommand): Boolean {
        // When isRanEnabled is false the step is skipped and reported as success, so an
        // unavailable API never fails the whole reset.
        if (!networksController.isRanEnabled) {
            warning(TAG, "Bluetooth api is not available")
            return true
        }

        // removeBtDevices defaults to true; when it is false, removal counts as success without
        // calling the controller.
        val removeBtResult = if (command.removeBtDevices ?: true) networksController.runIfRanEnabled { true } else true

        // setRanEnabled sits on the left of && and removal ran on the line before, so both calls
        // always happen; a null bluetooth means false.
        return networksController.setRanEnabled(command.bluetooth ?: false) && removeBtResult
    }

    private fun resetRoaming(command: ResetNetworkConnectionsCommand): Boolean {
        return networksController.setMobileDataEnabled(command.dataRoaming ?: false)
    }

    private fun resetRan(command: ResetNetworkConnectionsCommand): Boolean {
        // Unlike the other fields, a null ran defaults to true.
        return networksController.setMobileDataPreferred(command.ran ?: true)
    }

    private fun resetWifi(command: ResetNetworkConnectionsCommand): Boolean {
        if (!networksController.isWifiApEnabled) {
            warning(TAG, "Wifi api is not available")
            return true
        }

        // A failed network removal is only logged, it does not fail the reset
        if ((command.removeWifiNetworks ?: true) && !networksController.isTetheringActive) {
            warning(TAG, "Failed to remove Wi-fi networks, missing permission?")
        }

        // A null wifi means false, and only this call decides the step's result.
        return networksController.setWifiApEnabled(command.wifi ?: false)
    }

    override suspend fun execute(command: ResetNetworkConnectionsCommand, context: CommandContext): ProcessResult {
        // Each step is stored separately rather than chained with &&, so a failure (say roaming)
        // still lets bluetooth and Wi-Fi run.
        val airplaneModeOk = resetAirplaneMode(command).also { logReset("AIRPLANE", it) }
        val ranOk = resetRan(command).also { logReset("RAN", it) }
        val roamingOk = resetRoaming(command).also { logReset("ROAMING", it) }
        val btOk = resetBluetooth(command).also { logReset("BLUETOOTH", it) }
        val wifiOk = resetWifi(command).also { logReset("WIFI", it) }

        return when (airplaneModeOk && ranOk && roamingOk && btOk && wifiOk) {
            true -> ProcessResult(ReturnCode.OK)
            false -> ProcessResult(ReturnCode.RESETTING_NETWORK_CONNECTIONS_FAILED)
        }
    }

    companion object {
        private val TAG = tag("ResetNetworkConnectionsCommand")
    }
}
