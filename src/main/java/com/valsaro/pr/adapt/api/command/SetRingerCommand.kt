package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetRingerCommand(override val command: Command) : Command2 {

    /**
     * The ringer mode is taken as-is from the identifier and is not validated here.
     */
    val ringerMode: String?
        get() = identifier

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_RINGER_FAILED
}
