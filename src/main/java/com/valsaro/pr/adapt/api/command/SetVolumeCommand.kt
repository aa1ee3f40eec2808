/*
 * Wraps a Command as a volume request, with DELAY-style parsing of identifier2 into an Int level
 * and a type read from the "type" parameter.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Set device volume
 */

data class SetVolumeCommand(override val command: Command) : Command2 {
    override val resultCode get() = ReturnCode.SET_VOLUME_FAILED

    /**
     * The volume to set
     */
    val volume get() = identifier2?.toInt()

    /**
     * Each read goes back to the parameters, so nothing is cached in this data class.
     */
    val type get() = parameters.getString("type")

    companion object
}
