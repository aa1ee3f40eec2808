/*
 * Maps the command's textual sleep timeout to a SystemSettings.SleepTime constant, applies it as
 * the screen-off timeout, and passes the boolean outcome to resultOf with
 * SET_DISPLAY_SLEEP_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetDisplaySleepCommand
import kotlin.reflect.KFunction as FunctionDescriptor

class SetDisplaySleepCommandProcessor(private val systemSettings: SystemSettings) : CommandProcessor<SetDisplaySleepCommand> {

    override val commandFactory = ::SetDisplaySleepCommand

    override val commandConverter: FunctionDescriptor<SetDisplaySleepCommand>
        get() = commandFactory

    override suspend fun execute(command: SetDisplaySleepCommand, commandContext: CommandContext): CommandProcessor.ProcessResult {
        // A missing timeout is rejected before parsing, so the settings are never touched.
        val sleepTimeout = command.sleepTimeout ?: throw IllegalArgumentException("Missing sleep time")
        val sleepTime = parseSleepTime(sleepTimeout)
        val success = systemSettings.setScreenOffTimeout(sleepTime)
        return resultOf(success, ReturnCode.SET_DISPLAY_SLEEP_FAILED)
    }

    /**
     * The text is uppercased and prefixed, so "30s" looks up SLEEP_30S; an unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    private fun parseSleepTime(sleepTime: String): SystemSettings.SleepTime =
        SystemSettings.SleepTime.valueOf("SLEEP_${sleepTime.uppercase()}")

}
