/*
 * Sets a fixed screen brightness from a percentage. The level must be present and within 0..100;
 * auto-brightness is then switched off and the level is stored as a fraction.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import app.services.AppServices
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetBrightnessCommand

class SetBrightnessCommandProcessor(private val context: Context) : CommandProcessor<SetBrightnessCommand> {
    override val commandConverter = ::SetBrightnessCommand

    override suspend fun execute(command: SetBrightnessCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        val levelInPercents = requireNotNull(command.brightness) {
            "Missing brightness level"
        }

        require(levelInPercents in 0..100) { "Invalid brightness level=$levelInPercents" }

        val database = AppServices.getDatabase(context)
        // The float divisor avoids integer division, so 37 gives 0.37F and 100 gives 1.0F.
        val levelInFloat = levelInPercents / 100.0F
        // The && short-circuits, so brightness is written only after auto-brightness has been
        // disabled successfully.
        return toResult(
                database.setAutoBrightness(false) &&
                        database.setBrightness(levelInFloat),
                ReturnCode.SET_BRIGHTNESS_FAILED)
    }
}
