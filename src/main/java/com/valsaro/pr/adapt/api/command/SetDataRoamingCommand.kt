/*
 * Wraps a data-roaming command whose result code is SET_DATA_ROAMING_FAILED, taking the on/off
 * state from identifierAsBoolean.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetDataRoamingCommand(override val command: Command) : WrappedCommand {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_DATA_ROAMING_FAILED

    val isEnabled: Boolean get() = identifierAsBoolean()
}
