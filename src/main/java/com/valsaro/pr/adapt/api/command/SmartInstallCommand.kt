package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import app.text.BooleanParser

/**
 * Smart install apk
 */
data class SmartInstallCommand(override val command: Command) : AppCommand, NotificationCommand, SourceProvider {
    /**
     * Whether the download notification should be shown or not
     */
    val showDownloadNotification get() = parameters.getString("show_download_notification")?.let { BooleanParser.parse(it) }
    /**
     * Null when the flag is absent, so a caller must pick its own default.
     */
    override val resultCode get() = ReturnCode.SMART_INSTALL_FAILED

    /**
     * Kept as the raw string; null when no checksum is sent.
     */
    val md5Checksum get() = parameters.getString("md5_cksum")

    /**
     * The filename of the downloaded content
     */
    val filename get() = parameters.getString("filename")

    /**
     * Null when the parameters give no package name.
     */
    val packageName get() = parameters.getString("package_name")

    /**
     * The version code of the package
     */
    val versionCode get() = parameters.getString("version_code")?.toLong()

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
