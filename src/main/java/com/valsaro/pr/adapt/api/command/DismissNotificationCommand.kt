package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Wraps a command that dismisses a notification. The id to dismiss is read from the "id"
 * parameter.
 */
public data class DismissNotificationCommand(public override val command: Command) : Command2 {
    public override val resultCode: ReturnCode
        get() = ReturnCode.DISMISS_NOTIFICATION_FAILED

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

    public val displayName: String
        get() = identifier

    /**
     * Null when absent. Non-numeric text makes toInt throw NumberFormatException, and values
     * outside the Int range throw as well. For example "42" gives 42, while "4x" throws.
     */
    public val notificationId: Int?
        get() = parameters.get("id")?.toInt()

    /**
     * The package the command is about: the identifier, null when the command has none.
     */
    val packageName: String?
        get() = command.identifier

    companion object
}
