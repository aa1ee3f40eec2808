/*
 * Writes the pointer-location flag from the command straight to the system settings without
 * reading the current value first. It passes the setter's outcome to buildResult with
 * SHOW_POINTER_LOCATION_FAILED as the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ShowPointerLocationCommand

class ShowPointerLocationCommandProcessor(
        private val systemSettings: SystemSettings
) : CommandProcessor<ShowPointerLocationCommand> {

    override val commandConverter = ::ShowPointerLocationCommand

    override suspend fun process(command: ShowPointerLocationCommand, commandContext: CommandContext): CommandResult {
        val result = systemSettings.setPointerLocation(command.isPointerLocationShown)
        return buildResult(result, ReturnCode.SHOW_POINTER_LOCATION_FAILED)
    }
}
