package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Implements both interfaces. The base properties come from the shared defaults, while
 * notification, display and cancel values come from the notification helper.
 */
public data class DownloadCommand(public override val command: Command) : Command2, NotificationCommand {
    public override val resultCode: ReturnCode
        get() = ReturnCode.DOWNLOAD_FAILED

    public override val isFinished: Boolean
        get() = Command2.CommandDefaults.isCommandFinished(this)

    public override val isShowNotification: Boolean?
        get() = NotificationCommand.NotificationCommandHelper.isShowNotification(this)

    public override val identifier: String
        get() = Command2.CommandDefaults.getCommandIdentifier(this)

    public override val requiresResultData: Boolean
        get() = Command2.CommandDefaults.isResultDataRequired(this)

    public override val displayName: String?
        get() = NotificationCommand.NotificationCommandHelper.getDisplayName(this)

    public override val cancelId: Int?
        get() = NotificationCommand.NotificationCommandHelper.getCancelId(this)

    public override val id: Int
        get() = Command2.CommandDefaults.getCommandId(this)

    public override val parameters: CommandParameters
        get() = Command2.CommandDefaults.getCommandParameters(this)

    /**
     * The download URL: the identifier.
     */
    public val url: String
        get() = identifier

    public val md5Checksum: String?
        get() = parameters.get("md5_cksum")

    public val priority: String?
        get() = parameters.get("priority")

    public val rename: String?
        get() = parameters.get("rename")

    public val location: String?
        get() = parameters.get("location")

    /**
     * Kept as raw text rather than parsed to Boolean, unlike the flags in other commands.
     */
    public val forceRedownload: String?
        get() = parameters.get("force_redownload")

    public val requiredNetwork: String?
        get() = parameters.get("req_network")

    /**
     * Lifetime value parsed as Long. Missing gives null, and non-numeric text throws
     * NumberFormatException. For example "3600" gives 3600L.
     */
    public val ttl: Long?
        get() = parameters.get("ttl")?.toLong()

    companion object
}
