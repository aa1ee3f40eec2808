package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * The tone value comes from the identifier, while the type and location come from named
 * parameters.
 */
data class SetToneCommand(override val command: Command) : Command2 {

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_TONE_FAILED

    val location: String?
        get() = parameters.getString("location")

    val toneValue: String?
        get() = identifier

    val type: String?
        get() = parameters.getString("type")
}
