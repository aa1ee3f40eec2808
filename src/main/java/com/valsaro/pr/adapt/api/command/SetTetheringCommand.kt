package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * The hotspot network name, password and security are optional parameters and are null when
 * absent.
 */
data class SetTetheringCommand(override val command: Command) : Command2 {

    val isTetheringEnabled: Boolean
        get() = isIdentifierValid

    val networkName: String?
        get() = parameters.getString("network_name")

    val password: String?
        get() = parameters.getString("password")

    val security: String?
        get() = parameters.getString("security")

    val type: String?
        get() = parameters.getString("type")

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_TETHERING_FAILED
}
