/*
 * Writes the show-touches flag from the command to the system settings on every call. It hands the
 * setter's outcome to buildResult, which receives SHOW_TOUCHES_FAILED as the code for a failed
 * write.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ShowTouchesCommand

class ShowTouchesCommandProcessor(
        private val systemSettings: SystemSettings
) : CommandProcessor<ShowTouchesCommand> {

    override val commandConverter = ::ShowTouchesCommand

    override suspend fun process(command: ShowTouchesCommand, commandContext: CommandContext): CommandResult {
        val result = systemSettings.setShowTouches(command.isTouchesShown)
        return buildResult(result, ReturnCode.SHOW_TOUCHES_FAILED)
    }
}
