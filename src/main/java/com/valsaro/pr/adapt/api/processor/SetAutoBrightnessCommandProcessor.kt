/*
 * Handles an auto-brightness command by logging the requested state and writing it through the
 * database obtained from AppServices for the injected context. The boolean outcome goes to
 * toResult with SET_AUTO_BRIGHTNESS_FAILED as the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import app.services.AppServices
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAutoBrightnessCommand
import logging.Logger

class SetAutoBrightnessCommandProcessor(private val context: Context) : CommandProcessor<SetAutoBrightnessCommand> {
    override val commandConverter = ::SetAutoBrightnessCommand

    companion object {
        private val TAG = Logger.tag("SetAutoBrightnessCommandProcessor")
    }

    override suspend fun execute(command: SetAutoBrightnessCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        val autoBrightness = command.isEnabled
        Logger.log(TAG, "Switching auto-brightness mode to enabled=$autoBrightness")

        // The database is looked up on each execution rather than held as a field.
        val res = AppServices.getDatabase(context).setAutoBrightness(autoBrightness)
        return toResult(res, ReturnCode.SET_AUTO_BRIGHTNESS_FAILED)
    }
}
