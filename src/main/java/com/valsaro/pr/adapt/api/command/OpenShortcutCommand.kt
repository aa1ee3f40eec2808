package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Open a named settings screen
 */
data class OpenShortcutCommand(override val command: Command) : Command2 {
    /**
     * Fixed failure code. The screen name comes from the identifier, not from a parameter.
     */
    override val resultCode get() = ReturnCode.OPEN_SHORTCUT_FAILED

    /**
     * The screen to open, as the identifier names it.
     */
    val descriptionText: String?
        get() = identifier

    companion object
}
