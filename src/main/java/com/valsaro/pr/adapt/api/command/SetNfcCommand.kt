package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * The NFC state maps directly onto the shared enabled flag.
 */
data class SetNfcCommand(override val command: Command) : Command2 {

    val isNfcOn: Boolean
        get() = isIdentifierValid

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_NFC_FAILED
}
