package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Wraps a disable Command. Everything delegates to the shared defaults, and each read goes through
 * the wrapped command.
 */
public data class DisableCommand(public override val command: Command) : Command2 {
    /**
     * Fixed failure code for a package disable.
     */
    public override val resultCode: ReturnCode
        get() = ReturnCode.DISABLE_PACKAGE_FAILED

    public override val isFinished: Boolean
        get() = Command2.CommandDefaults.isCommandFinished(this)

    public override val identifier: String
        get() = Command2.CommandDefaults.getCommandIdentifier(this)

    public override val requiresResultData: Boolean
        get() = Command2.CommandDefaults.isResultDataRequired(this)

    public override val id: Int
        get() = Command2.CommandDefaults.getCommandId(this)

    /**
     * Alias of identifier.
     */
    public val displayName: String
        get() = identifier

    /**
     * The package the command is about: the identifier, null when the command has none.
     */
    val packageName: String?
        get() = command.identifier

    companion object
}
