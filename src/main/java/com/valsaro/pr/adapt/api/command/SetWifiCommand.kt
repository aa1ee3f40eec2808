package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Set device wifi
 */
data class SetWifiCommand(override val command: Command) : Command2 {
    /**
     * This code is reported when switching wifi fails.
     */
    override val resultCode get() = ReturnCode.SET_WIFI_FAILED

    /**
     * Whether to enable the wifi
     */
    val isWifiEnabled get() = isIdentifierValid

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
