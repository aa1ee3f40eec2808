package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Wraps an install-bundle Command as both an app command and a notification command. Most
 * properties delegate to the app helper, while display, notification flag and cancel id come from
 * the notification helper.
 */
public data class InstallBundleCommand(public override val command: Command) : AppCommand, NotificationCommand {
    public override val resultCode: ReturnCode
        get() = ReturnCode.INSTALL_BUNDLE_FAILED

    /**
     * Whether the command is finished is decided by the app helper's check.
     */
    public override val isFinished: Boolean
        get() = AppCommand.AppCommandHelper.isCommandFinished(this)

    public override val isShowNotification: Boolean?
        get() = NotificationCommand.NotificationCommandHelper.isShowNotification(this)

    public override val identifier: String
        get() = AppCommand.AppCommandHelper.getCommandIdentifier(this)

    public override val appDescription: String?
        get() = AppCommand.AppCommandHelper.getAppDescription(this)

    public override val isEnabledPackageOnly: Boolean?
        get() = AppCommand.AppCommandHelper.isEnabledPackageOnly(this)

    public override val requiresResultData: Boolean
        get() = AppCommand.AppCommandHelper.isResultDataRequired(this)

    public override val appDeveloperContact: String?
        get() = AppCommand.AppCommandHelper.getAppDeveloperContact(this)

    public override val appDeveloperName: String?
        get() = AppCommand.AppCommandHelper.getAppDeveloperName(this)

    public override val notificationAppName: String?
        get() = AppCommand.AppCommandHelper.getNotificationAppName(this)

    public override val displayName: String?
        get() = NotificationCommand.NotificationCommandHelper.getDisplayName(this)

    public override val notificationIcon: String?
        get() = AppCommand.AppCommandHelper.getNotificationIcon(this)

    public override val notificationSmallIcon: String?
        get() = AppCommand.AppCommandHelper.getNotificationSmallIcon(this)

    public override val notificationActionTarget: String?
        get() = AppCommand.AppCommandHelper.getNotificationActionTarget(this)

    public override val notificationActionText: String?
        get() = AppCommand.AppCommandHelper.getNotificationActionText(this)

    /**
     * Null when no cancel id is present.
     */
    public override val cancelId: Int?
        get() = NotificationCommand.NotificationCommandHelper.getCancelId(this)

    public override val isForceInstall: Boolean?
        get() = AppCommand.AppCommandHelper.isForceInstall(this)

    public override val isHomeShortcut: Boolean?
        get() = AppCommand.AppCommandHelper.isHomeShortcut(this)

    public override val isShowSummaryNotification: Boolean?
        get() = AppCommand.AppCommandHelper.isShowSummaryNotification(this)

    public override val firstLaunchNotifyPackage: String?
        get() = AppCommand.AppCommandHelper.getFirstLaunchNotifyPackage(this)

    public override val id: Int
        get() = AppCommand.AppCommandHelper.getCommandId(this)

    /**
     * Parameters come through the app helper, not the shared defaults.
     */
    public override val parameters: CommandParameters
        get() = AppCommand.AppCommandHelper.getCommandParameters(this)

    companion object
}
