package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Wraps a Command as a reset request; equality and hashing delegate entirely to the wrapped
 * command.
 */
class ResetAdaptCommand(private val command: Command) : Command2 {
    override fun requiresResultData(): Boolean {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    /**
     * Fixed failure code for this command type; it carries no detail about which step failed.
     */
    override fun getResultCode(): ReturnCode = ReturnCode.RESET_ADAPT_FAILED
    override fun getIdentifier2(): String = Command2.CommandDefaults.getCommandIdentifier(this)
    override fun isValid(): Boolean = Command2.CommandDefaults.isCommandFinished(this)
    override fun getId(): Int = Command2.CommandDefaults.getCommandId(this)
    override fun getCommand(): Command = command

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResetAdaptCommand) return false

        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "ResetAdaptCommand(command=$command)"
    }

    companion object {
    }
}
