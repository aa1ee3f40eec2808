package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Turn mobile data on
 */
data class MobileDataOnCommand(override val command: Command) : Command2 {
    /**
     * The fixed code this command reports on failure, whatever its parameters.
     */
    override val resultCode get() = ReturnCode.MOBILE_DATA_ON_FAILED

    companion object
}
