/*
 * Wraps a brightness command whose result code is SET_BRIGHTNESS_FAILED.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetBrightnessCommand(override val command: Command) : WrappedCommand {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_BRIGHTNESS_FAILED

    /**
     * Null without an identifier; a non-numeric identifier makes toInt throw.
     */
    val brightness: Int? get() = identifier?.toInt()
}
