package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Show or hide the CPU usage on screen
 */

data class ShowCpuUsageCommand(override val command: Command) : Command2 {
    /**
     * This code is reported when toggling the CPU usage display fails.
     */
    override val resultCode get() = ReturnCode.SHOW_CPU_USAGE_FAILED

    /**
     * Whether to show the CPU usage
     */
    val isCpuUsageShown get() = isIdentifierValid
    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
