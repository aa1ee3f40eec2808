package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Set device wifi calling
 */
data class SetValdeNixCommand(override val command: Command) : Command2 {
    /**
     * This code is reported when changing wifi calling fails.
     */
    override val resultCode get() = ReturnCode.SET_WIFI_CALLING_FAILED

    /**
     * Whether to enable wifi calling.
     */
    val isValdeNixEnabled get() = isIdentifierValid

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
