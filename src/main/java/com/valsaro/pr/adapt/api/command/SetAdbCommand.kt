/*
 * Wraps a Command as a Command2 that reports SET_ADB_FAILED as its result code. The requested on
 * or off state comes from CommandDefaults.isIdentifierValid rather than from a parameter, and the
 * other shared properties are also read through Command2.CommandDefaults.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

class SetAdbCommand(override val command: Command) : Command2 {
    override val requiresResultData: Boolean get() {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    override val resultCode: ReturnCode get() = ReturnCode.SET_ADB_FAILED
    override val identifier2: String? get() = Command2.CommandDefaults.getCommandIdentifier(this)
    override val isFinished: Boolean get() = Command2.CommandDefaults.isCommandFinished(this)
    override val id: Int get() = Command2.CommandDefaults.getCommandId(this)

    /**
     * The enable state is whatever CommandDefaults.isIdentifierValid reports for this command,
     * recomputed on every call.
     */
    fun isAdbEnabled(): Boolean = Command2.CommandDefaults.isIdentifierValid(this)
    /**
     * Property form of isAdbEnabled(), so both always give the same answer.
     */
    val isEnabled: Boolean get() = isAdbEnabled()

    /**
     * Equal only to another SetAdbCommand wrapping an equal command.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetAdbCommand) return false

        if (command != other.command) return false

        return true
    }

    /**
     * Hashes the wrapped command alone, matching equals.
     */
    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "SetAdbCommand(command=$command)"
    }

    companion object {
    }
}
