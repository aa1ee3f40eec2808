package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Wraps an update Command. All properties delegate to the shared defaults and are recomputed on
 * each access.
 */
public data class UpdateCommand(public override val command: Command) : Command2 {
    /**
     * Fixed code used when the update fails.
     */
    public override val resultCode: ReturnCode
        get() = ReturnCode.UPDATE_FAILED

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
