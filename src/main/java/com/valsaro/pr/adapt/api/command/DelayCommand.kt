/*
 * Wraps a Command as a delay request whose delay is identifier2 parsed as a Long: null when
 * identifier2 is null, and the parse throws on non-numeric text.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Delay the execution
 */
data class DelayCommand(override val command: Command) : Command2 {
    override val resultCode get() = ReturnCode.DELAY_FAILED

    /**
     * The delay time
     */
    val delay get() = identifier2?.toLong()

    companion object
}
