package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Unpair bonded Bluetooth devices that match a type and name/address patterns; an absent filter
 * matches every device.
 */
data class RemoveBtDevicesCommand(override val command: Command) : Command2 {
    override val resultCode get() = ReturnCode.REMOVE_BT_DEVICES_FAILED

    /**
     * "any", "classic", ... (see the processor); null matches any type.
     */
    val deviceType: String?
        get() = parameters.getString("device_type")

    /**
     * Raw pattern strings, null when absent. An absent pattern matches every device, and the
     * matching is not done in this class.
     */
    val namePattern: String?
        get() = parameters.getString("name_pattern")

    val addressPattern: String?
        get() = parameters.getString("address_pattern")

    companion object
}
