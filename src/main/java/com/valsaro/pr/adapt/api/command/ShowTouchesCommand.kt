package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * This command enables or disables showing touches
 */

data class ShowTouchesCommand(override val command: Command) : Command2 {

    /**
     * This code is reported when toggling the touch display fails.
     */
    override val resultCode get() = ReturnCode.SHOW_TOUCHES_FAILED

    /**
     * Whether to show the touches
     */
    val isTouchesShown get() = isIdentifierValid

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
