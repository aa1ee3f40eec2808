/*
 * Wraps a repository Command as a Command2, reading requiresResultData, identifier2, isFinished
 * and id through Command2.CommandDefaults with this instance. resultCode is always
 * RESET_ADAPT_FAILED.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

class ResetAdaptCommand(override val command: Command) : Command2 {
    override val requiresResultData: Boolean get() {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    /**
     * This is fixed per class and is not derived from the wrapped command.
     */
    override val resultCode: ReturnCode get() = ReturnCode.RESET_ADAPT_FAILED
    override val identifier2: String? get() = Command2.CommandDefaults.getCommandIdentifier(this)
    override val isFinished: Boolean get() = Command2.CommandDefaults.isCommandFinished(this)
    override val id: Int get() = Command2.CommandDefaults.getCommandId(this)

    /**
     * Two instances are equal only when both are ResetAdaptCommand and wrap equal commands. Any
     * other Command2 wrapping the same command is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResetAdaptCommand) return false

        if (command != other.command) return false

        return true
    }

    /**
     * Hashes only the wrapped command, matching what equals compares.
     */
    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "ResetAdaptCommand(command=$command)"
    }

    companion object {
    }
}
