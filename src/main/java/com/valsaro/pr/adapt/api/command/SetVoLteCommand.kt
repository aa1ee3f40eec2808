package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * The VoLTE state maps onto the shared enabled flag, and failures report SET_VOLTE_FAILED.
 */
data class SetVoLteCommand(override val command: Command) : Command2 {

    val isVolteOn: Boolean
        get() = isIdentifierValid

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_VOLTE_FAILED
}
