/*
 * Wraps a Command as a zen mode request, returning identifier2 unconverted as the mode and
 * SET_ZEN_MODE_FAILURE as its result code.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Set device zen mode
 */

data class SetZenModeCommand(override val command: Command) : Command2 {
    override val resultCode get() = ReturnCode.SET_ZEN_MODE_FAILURE

    val zenMode get() = identifier2

    companion object
}
