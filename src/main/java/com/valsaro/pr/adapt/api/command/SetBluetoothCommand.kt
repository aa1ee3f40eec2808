/*
 * Typed view of a Command whose isEnabled comes from isEnabledOnDevice() and whose result code is
 * always SET_BLUETOOTH_FAILED.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetBluetoothCommand(override val command: Command) : Command2 {
    override val resultCode: ReturnCode get() = ReturnCode.SET_BLUETOOTH_FAILED

    val isEnabled get() = isEnabledOnDevice()

    companion object
}
