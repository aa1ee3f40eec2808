package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Wraps a delete Command. The target comes from the identifier, and the options come from string
 * parameters that are read again on every access.
 */
public data class DeleteCommand(public override val command: Command) : Command2 {
    public override val resultCode: ReturnCode
        get() = ReturnCode.DELETE_FAILED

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

    /**
     * Same value as identifier. It is only a name for the delete target.
     */
    public val targetName: String
        get() = identifier

    public val type: String?
        get() = parameters.get("type")

    public val location: String?
        get() = parameters.get("location")

    /**
     * Null when the key is absent. Otherwise the result depends on how parseBoolean treats the
     * text.
     */
    public val ignoreCase: Boolean?
        get() = parameters.get("ignore_case")?.parseBoolean()

    /**
     * Null when the parameter is missing, so callers must choose their own default.
     */
    public val useWildcards: Boolean?
        get() = parameters.get("use_wildcards")?.parseBoolean()

    companion object
}
