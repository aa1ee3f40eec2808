/*
 * Maps an auto-rotate command onto the accelerometer-rotation system setting. The enabled flag is
 * logged and written through SystemSettings, and the boolean result goes to toResult with
 * SET_AUTO_ROTATE_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetAutoRotateCommand
import logging.Logger

class SetAutoRotateCommandProcessor(private val systemSettings: SystemSettings) : CommandProcessor<SetAutoRotateCommand> {
    override val commandConverter = ::SetAutoRotateCommand

    companion object {
        private val TAG = Logger.tag("SetAutoRotateCommandProcessor")
    }

    override suspend fun execute(command: SetAutoRotateCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        val autoRotate = command.isEnabled
        Logger.log(TAG, "Switching auto-rotate mode to enabled=$autoRotate")

        // Auto-rotate is driven by this single setting; no other setting is touched here.
        val res = systemSettings.setAccelerometerRotation(autoRotate)
        return toResult(res, ReturnCode.SET_AUTO_ROTATE_FAILED)
    }
}
