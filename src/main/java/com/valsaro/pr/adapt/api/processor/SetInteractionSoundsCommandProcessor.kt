/*
 * Takes an interaction type name from the command, upper-cases it in Locale.ROOT and parses it
 * into SystemSettings.InteractionType. It then sets sound for that type on or off and turns the
 * outcome into a result, using SET_INTERACTION_SOUNDS_FAILED as the failure code.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetInteractionSoundsCommand
import java.util.Locale
import kotlin.reflect.KFunction
import app.text.BooleanParser

class SetInteractionSoundsCommandProcessor(
    private val systemSettings: SystemSettings
) : CommandProcessor<SetInteractionSoundsCommand> {

    override val commandFactory: KFunction<SetInteractionSoundsCommand> = ::SetInteractionSoundsCommand

    override suspend fun process(
        command: SetInteractionSoundsCommand,
        commandContext: CommandContext
    ): ProcessResult {
        // A missing type fails with IllegalArgumentException before any setting is touched.
        val type = requireNotNull(command.type) { "Missing interaction type" }
        val interactionType = BooleanParser.parseEnum(
            type.uppercase(Locale.ROOT),
            SystemSettings.InteractionType::class.java
        )

        return systemSettings.setInteractionEnabled(interactionType, command.isSoundsEnabled).toResult(
            ReturnCode.SET_INTERACTION_SOUNDS_FAILED
        )
    }
}
