/*
 * Switches ADB on or off through SystemSettings according to the command's isEnabled flag, logging
 * the target state at debug level.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAdbCommand
import logging.debug
import logging.tag

internal class SetAdbCommandProcessor(
    private val systemSetting: SystemSettings,
) : CommandProcessor<SetAdbCommand> {

    override val commandFactory = ::SetAdbCommand

    override suspend fun execute(command: SetAdbCommand, context: CommandContext): ProcessResult {
        val enabled = command.isEnabled
        debug(TAG, "Switching ADB state to=$enabled")
        // The setter's outcome is converted with toResult, which is given SET_ADB_FAILED as the
        // code for failure.
        return systemSetting.setAdbEnabled(enabled).toResult(ReturnCode.SET_ADB_FAILED)
    }

    companion object {
        private val TAG = tag("SetAdbCommandProcessor")
    }
}
