package com.valsaro.pr.adapt.api.command

import app.text.parseBoolean
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Wraps an uninstall Command that can show a notification. Unlike the other wrappers, every
 * property goes through the notification helper rather than the shared defaults.
 */
public data class UninstallCommand(public override val command: Command) : NotificationCommand {
    public override val resultCode: ReturnCode
        get() = ReturnCode.UNINSTALL_FAILED

    public override val isFinished: Boolean
        get() = NotificationCommand.NotificationCommandHelper.isCommandFinished(this)

    public override val isShowNotification: Boolean?
        get() = NotificationCommand.NotificationCommandHelper.isShowNotification(this)

    public override val identifier: String
        get() = NotificationCommand.NotificationCommandHelper.getCommandIdentifier(this)

    public override val requiresResultData: Boolean
        get() = NotificationCommand.NotificationCommandHelper.isResultDataRequired(this)

    /**
     * Comes from the notification helper and can differ from displayName2, which is always the
     * identifier.
     */
    public override val displayName: String?
        get() = NotificationCommand.NotificationCommandHelper.getDisplayName(this)

    /**
     * Null means no cancel id was supplied.
     */
    public override val cancelId: Int?
        get() = NotificationCommand.NotificationCommandHelper.getCancelId(this)

    public override val id: Int
        get() = NotificationCommand.NotificationCommandHelper.getCommandId(this)

    public override val parameters: CommandParameters
        get() = NotificationCommand.NotificationCommandHelper.getCommandParameters(this)

    /**
     * Always equals identifier, while displayName above is resolved by the helper.
     */
    public val displayName2: String
        get() = identifier

    /**
     * Null when the parameter is absent. Callers decide what an absent value means.
     */
    public val silentUninstall: Boolean?
        get() = parameters.get("silent_uninstall")?.parseBoolean()

    /**
     * The package the command is about: the identifier, null when the command has none.
     */
    val packageName: String?
        get() = command.identifier

    companion object
}
