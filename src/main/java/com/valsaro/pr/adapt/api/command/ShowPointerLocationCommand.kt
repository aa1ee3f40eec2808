package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Show pointer location on screen
 */

data class ShowPointerLocationCommand(override val command: Command) : Command2 {

    /**
     * This code is reported when toggling the pointer location display fails.
     */
    override val resultCode get() = ReturnCode.SHOW_POINTER_LOCATION_FAILED

    // Whether to show the pointer location
    val isPointerLocationShown get() = isIdentifierValid

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
