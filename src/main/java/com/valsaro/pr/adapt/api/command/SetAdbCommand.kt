package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Wraps a Command that switches ADB; unlike the other wrappers it defines no parameter getters, so
 * the desired state comes from the identifier.
 */
class SetAdbCommand(private val command: Command) : Command2 {
    override fun requiresResultData(): Boolean {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    override fun getResultCode(): ReturnCode = ReturnCode.SET_ADB_FAILED
    override fun getIdentifier2(): String = Command2.CommandDefaults.getCommandIdentifier(this)
    override fun isValid(): Boolean = Command2.CommandDefaults.isCommandFinished(this)
    override fun getId(): Int = Command2.CommandDefaults.getCommandId(this)
    override fun getCommand(): Command = command

    /**
     * Enabled means the identifier passes the shared validity check; an identifier failing it is
     * treated as a request to disable.
     */
    fun isAdbEnabled(): Boolean = Command2.CommandDefaults.isIdentifierValid(this)
    /**
     * Alias of isAdbEnabled, so both always agree.
     */
    fun isEnabled(): Boolean = isAdbEnabled()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetAdbCommand) return false

        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "SetAdbCommand(command=$command)"
    }

    companion object {
    }
}
