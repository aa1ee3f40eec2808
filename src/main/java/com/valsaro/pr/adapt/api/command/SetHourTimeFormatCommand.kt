package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetHourTimeFormatCommand(override val command: Command) : Command2 {

    /**
     * Null when there is no identifier; a non-numeric identifier makes String.toInt throw
     * NumberFormatException rather than return null.
     */
    val intValue: Int?
        get() = identifier?.toInt()

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_HOUR_TIME_FORMAT_FAILED
}
