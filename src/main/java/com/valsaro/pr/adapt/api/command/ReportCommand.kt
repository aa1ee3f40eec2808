/*
 * Wraps a repository Command as a Command2 whose requiresResultData, identifier2, isFinished and
 * id are all read through Command2.CommandDefaults with this instance. Only resultCode is fixed by
 * the class.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

class ReportCommand(override val command: Command) : Command2 {
    override val requiresResultData: Boolean get() {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    /**
     * This is a constant for this class: METADATA_REPORT_FAILED is returned whatever state the
     * wrapped command is in.
     */
    override val resultCode: ReturnCode get() = ReturnCode.METADATA_REPORT_FAILED
    override val identifier2: String? get() = Command2.CommandDefaults.getCommandIdentifier(this)
    override val isFinished: Boolean get() = Command2.CommandDefaults.isCommandFinished(this)
    override val id: Int get() = Command2.CommandDefaults.getCommandId(this)

    /**
     * Equality depends only on the wrapped command, and only against another ReportCommand, so a
     * different Command2 class wrapping the same command is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportCommand) return false

        if (command != other.command) return false

        return true
    }

    /**
     * Hashes the wrapped command alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "ReportCommand(command=$command)"
    }

    companion object {
    }
}
