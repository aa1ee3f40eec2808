package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class SetDefaultsCommand(override val command: Command) : WrappedCommand {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.SET_DEFAULTS_FAILURE

    /**
     * The raw identifier, while the target package comes separately from the "package" parameter.
     */
    val commandIdentifier get() = command.identifier

    val packageName get() = parameters.getString("package")

    /** The kind of default to set (SMS_MMS, HOME_SCREEN, BROWSER, KEYBOARD): the identifier. */
    val defaultType get() = commandIdentifier

}
