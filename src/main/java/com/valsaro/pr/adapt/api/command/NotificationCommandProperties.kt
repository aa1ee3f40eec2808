package com.valsaro.pr.adapt.api.command

/**
 * The values a [NotificationCommand] carries, as Kotlin wrappers read and override them; each
 * default reads its parameter through [NotificationCommand.NotificationCommandHelper].
 */
interface NotificationCommandProperties : Command2 {

    /** The id to be cancelled. */
    val cancelId: Int?
        get() = NotificationCommand.NotificationCommandHelper.getCancelId(this as NotificationCommand)

    /** The display_name parameter. */
    val displayName: String?
        get() = NotificationCommand.NotificationCommandHelper.getDisplayName(this as NotificationCommand)

    /** The show_notification parameter, or null if absent. */
    val isShowNotification: Boolean?
        get() = NotificationCommand.NotificationCommandHelper.isShowNotification(this as NotificationCommand)
}
