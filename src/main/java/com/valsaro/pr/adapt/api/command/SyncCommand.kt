package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Wraps a sync Command. Every property is a getter that delegates to the shared defaults, so
 * values are read from the wrapped command on each access. Equality comes only from the wrapped
 * command.
 */
public data class SyncCommand(public override val command: Command) : Command2 {
    /**
     * Fixed code reported when this command fails.
     */
    public override val resultCode: ReturnCode
        get() = ReturnCode.SYNC_FAILED

    public override val isFinished: Boolean
        get() = Command2.CommandDefaults.isCommandFinished(this)

    public override val identifier: String
        get() = Command2.CommandDefaults.getCommandIdentifier(this)

    public override val requiresResultData: Boolean
        get() = Command2.CommandDefaults.isResultDataRequired(this)

    public override val id: Int
        get() = Command2.CommandDefaults.getCommandId(this)

    companion object
}
