package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Install a local APK: the identifier names the archive file; the app and notification values come
 * from the parameters as [AppCommand] and [NotificationCommand] read them.
 */
data class InstallCommand(override val command: Command) : AppCommand, NotificationCommand {
    /**
     * The failure code is fixed and does not depend on the parameters.
     */
    override val resultCode: ReturnCode
        get() = ReturnCode.INSTALL_FAILED

    companion object {}
}
