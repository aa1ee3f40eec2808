/*
 * Turns automatic date and time on or off by setting both the auto-time and auto-time-zone system
 * settings to the same flag, and reports failure with SET_AUTO_DATE_TIME_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAutoDateTimeCommand
import logging.Logger

class SetAutoDateTimeCommandProcessor(private val systemSettings: SystemSettings) : CommandProcessor<SetAutoDateTimeCommand> {
    override val commandConverter = ::SetAutoDateTimeCommand

    companion object {
        private val TAG = Logger.tag("SetAutoDateTimeCommandProcessor")
    }

    override suspend fun execute(command: SetAutoDateTimeCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        val autoDateTime = command.isEnabled
        Logger.log(TAG, "Switching auto-date mode to enabled=$autoDateTime")

        // The && short-circuits: if setAutoTime returns false, the time zone setting is not
        // attempted. If the second call fails, auto-time has already been changed.
        val res = systemSettings.setAutoTime(autoDateTime) &&
                systemSettings.setAutoTimeZone(autoDateTime)
        return toResult(res, ReturnCode.SET_AUTO_DATE_TIME_FAILED)
    }
}
