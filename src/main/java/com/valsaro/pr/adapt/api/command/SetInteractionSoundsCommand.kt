package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Only type is read from the parameters; the on or off state comes from the shared enabled flag.
 */
data class SetInteractionSoundsCommand(override val command: Command) : Command2 {

    val type: String?
        get() = parameters.getString("type")

    val isSoundsEnabled: Boolean
        get() = isIdentifierValid

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_INTERACTION_SOUNDS_FAILED
}
