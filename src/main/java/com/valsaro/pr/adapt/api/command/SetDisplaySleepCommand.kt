/*
 * Wraps a display-sleep command whose result code is SET_DISPLAY_SLEEP_FAILED, exposing the
 * identifier unparsed as the sleep timeout.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetDisplaySleepCommand(override val command: Command) : WrappedCommand {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_DISPLAY_SLEEP_FAILED

    val sleepTimeout get() = identifier

}
