/*
 * Removes Bluetooth devices that match a command's filters. process first parses the device type,
 * then requires the BLUETOOTH_PRIVILEGED permission and isRanEnabled from NetworkStateController.
 * After that it passes a predicate built from matchesDevice to runIfRanEnabled and converts the
 * outcome with toResult, giving it REMOVE_BT_DEVICES_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import bluetooth.BluetoothDeviceWrapper
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.RemoveBtDevicesCommand
import com.valsaro.pr.adapt.network.NetworkStateController
import app.android.permission.hasAccess

internal class RemoveBtDevicesCommandProcessor(
    private val context: Context,
    private val networksController: NetworkStateController
) : CommandProcessor<RemoveBtDevicesCommand> {

    override val commandFactory = ::RemoveBtDevicesCommand

    /**
     * A null pattern matches everything. Otherwise the whole value must match the regex, so "AB"
     * matches "A." but "ABC" does not. A null value never matches a non-null pattern, and a new
     * Regex is compiled on every call.
     */
    private fun matchesPattern(value: String?, pattern: String?): Boolean {
        return pattern == null || value?.matches(Regex(pattern)) == true
    }

    /**
     * All three filters must hold, and any filter that is null acts as a wildcard.
     */
    private fun matchesDevice(device: BluetoothDeviceWrapper, deviceType: Int?, namePattern: String?, addressPattern: String?): Boolean {
        return matchesDeviceType(device.type, deviceType) &&
                matchesPattern(device.name, namePattern) &&
                matchesPattern(device.address, addressPattern)
    }

    private fun matchesDeviceType(actual: Int, requestedDeviceType: Int?): Boolean {
        return requestedDeviceType == null || requestedDeviceType == actual
    }

    /**
     * Case is ignored, so "LE" and "le" both map to DEVICE_TYPE_LE. Null and "any" mean no type
     * filter, and any other text throws.
     */
    private fun parseDeviceType(deviceType: String?) = when (deviceType?.lowercase()) {
        null, "any" -> null
        "classic" -> BluetoothDevice.DEVICE_TYPE_CLASSIC
        "le" -> BluetoothDevice.DEVICE_TYPE_LE
        "dual" -> BluetoothDevice.DEVICE_TYPE_DUAL
        else -> throw IllegalArgumentException("Invalid device typ=$deviceType")
    }

    override suspend fun process(command: RemoveBtDevicesCommand, commandContext: CommandContext): ProcessResult {
        // Parsing runs before the permission and state checks, so a bad type string fails with
        // IllegalArgumentException even when Bluetooth is unavailable.
        val deviceType = parseDeviceType(command.deviceType)
        val namePattern = command.namePattern
        val addressPattern = command.addressPattern
        if (!context.hasAccess(Manifest.permission.BLUETOOTH_PRIVILEGED)) {
            throw ApiException(ReturnCode.FAILED_NO_BLUETOOTH_PERMISSION)
        }
        if (!networksController.isRanEnabled()) {
            throw ApiException(ReturnCode.FAILED_NO_BLUETOOTH, "No bluetooth device available")
        }
        return networksController.runIfRanEnabled { foundDevice ->
            matchesDevice(foundDevice, deviceType, namePattern, addressPattern)
        }.toResult(ReturnCode.REMOVE_BT_DEVICES_FAILED)
    }
}
