package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetToneCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.utils.FileAccessChecker
import com.valsaro.pr.adapt.utils.RingtoneController
import app.text.toFile as withLocation
import java.util.Locale
import kotlin.reflect.KFunction1

/**
 * Creates remote set tone command processor.
 *
 * @param ringtoneController ringtone controller
 * @param pathFinder file access checker
 */
class SetToneCommandProcessor(
    private val ringtoneController: RingtoneController,
    private val pathFinder: FileAccessChecker
) : CommandProcessor<SetToneCommand> {

    override val commandFactory: KFunction1<Command, SetToneCommand> = ::SetToneCommand

    /**
     * Decodes type parameter of the incoming remote set sound command.
     *
     * @param type sound type name: alarm, ring or notification
     */
    private fun toneTypeCode(type: String) = when (type.lowercase(Locale.ROOT)) {
        "alarm" -> 1
        "ring" -> 3
        "notification" -> 4
        else -> throw IllegalArgumentException("Illegal type name $type")
    }

    @Throws(ApiException::class)
    override suspend fun process(command: SetToneCommand, commandContext: CommandContext): CommandProcessor.ProcessResult {
        // Both parameters are checked before the file lookup, so a missing one fails fast with
        // IllegalArgumentException.
        val fileName = requireNotNull(command.toneValue) { "File name missing" }
        val type = toneTypeCode(requireNotNull(command.type) { "Tone type missing" })
        // The tone file name is resolved against the command location and must be readable before
        // the ringtone is changed.
        val tone = pathFinder.getReadableFile(fileName.withLocation(command.location))

        with(ringtoneController) {
            // A false result from the controller is reported as SET_TONE_FAILED rather than a
            // generic error.
            if (!setRingtone(tone, type)) throw ApiException(ReturnCode.SET_TONE_FAILED)
        }
        return CommandProcessor.ProcessResult.success()
    }
}
