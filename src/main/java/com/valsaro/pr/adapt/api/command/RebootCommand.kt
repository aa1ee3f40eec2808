package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Reboot the device
 */
data class RebootCommand(override val command: Command) : Command2 {
    /**
     * The failure code is fixed; the silent flag does not change it.
     */
    override val resultCode get() = ReturnCode.REBOOT_FAILED

    /**
     * Whether to reboot without telling the user ("silent"); null when absent.
     */
    val silent: Boolean?
        get() = parameters.getString("silent")?.parseBoolean()

    companion object
}
