/*
 * Wraps a GPS command whose result code is SET_GPS_FAILED, reading the location mode from the
 * location_mode parameter and the on/off flag from identifierAsBoolean.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetGpsCommand(override val command: Command) : WrappedCommand {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_GPS_FAILED

    val locationMode get() = parameters.getString("location_mode")

    val isGpsEnabled get() = identifierAsBoolean()

}
