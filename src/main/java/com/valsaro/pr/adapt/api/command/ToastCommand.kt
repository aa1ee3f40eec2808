package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Wraps a toast Command. The label is the identifier, and the styling options are optional string
 * parameters with no defaults applied here.
 */
public data class ToastCommand(public override val command: Command) : Command2 {
    public override val resultCode: ReturnCode
        get() = ReturnCode.TOAST_FAILED

    public override val isFinished: Boolean
        get() = Command2.CommandDefaults.isCommandFinished(this)

    public override val identifier: String
        get() = Command2.CommandDefaults.getCommandIdentifier(this)

    public override val requiresResultData: Boolean
        get() = Command2.CommandDefaults.isResultDataRequired(this)

    public override val id: Int
        get() = Command2.CommandDefaults.getCommandId(this)

    public override val parameters: CommandParameters
        get() = Command2.CommandDefaults.getCommandParameters(this)

    public val brand: String?
        get() = parameters.get("brand")

    /**
     * Left as raw text. Any conversion to a toast length is up to the caller.
     */
    public val duration: String?
        get() = parameters.get("duration")

    public val gravity: String?
        get() = parameters.get("gravity")

    public val icon: String?
        get() = parameters.get("icon")

    /**
     * Label text is taken from identifier, not from a parameter.
     */
    public val label: String
        get() = identifier

    /**
     * Null when absent, and is not treated as false here.
     */
    public val fancy: Boolean?
        get() = parameters.get("fancy")?.parseBoolean()

    companion object
}
