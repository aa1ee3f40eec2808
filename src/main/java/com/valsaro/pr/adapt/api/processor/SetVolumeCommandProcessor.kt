/*
 * Applies a SetVolumeCommand by mapping the stream type name to an AudioManager stream and
 * checking that the level is a percentage from 0 to 100. The percentage is then scaled to that
 * stream's own maximum before being set. Missing or invalid input fails through require checks or
 * IllegalArgumentException before any volume is changed.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.media.AudioManager
import com.valsaro.pr.adapt.api.command.SetVolumeCommand

internal class SetVolumeCommandProcessor(private val context: Context) :
    CommandProcessor<SetVolumeCommand> {
    /**
     * Matching ignores case, so "Music" and "MUSIC" both resolve; any unlisted name throws.
     */
    private fun toStreamType(type: String) = when (type.lowercase()) {
        "voice" -> AudioManager.STREAM_VOICE_CALL
        "system" -> AudioManager.STREAM_SYSTEM
        "ring" -> AudioManager.STREAM_RING
        "music" -> AudioManager.STREAM_MUSIC
        "alarm" -> AudioManager.STREAM_ALARM
        "notification" -> AudioManager.STREAM_NOTIFICATION
        "bluetooth" -> AudioManager.STREAM_BLUETOOTH_SCO
        else -> throw IllegalArgumentException("Unsupported volume type=$type")
    }

    override suspend fun process(command: SetVolumeCommand, commandContext: CommandContext): ProcessResult {
        val volumeLevel = requireNotNull(command.volume) { "Missing volume level" }.toInt()
        val type = requireNotNull(command.type) { "Missing volume type" }
        val streamType = toStreamType(type)

        // The type is parsed before this check, so a bad type is reported ahead of a bad level.
        require(volumeLevel in 0..100) { "Invalid volume level=$volumeLevel" }

        val audioManager = context.getSystemService(AudioManager::class.java)
        val maxVolume = audioManager.getStreamMaxVolume(streamType)
        // Widening to Long before multiplying avoids Int overflow, and integer division rounds
        // down: a maximum of 15 at 50 gives 750 / 100 = 7.
        val volumeInRange = (maxVolume.toLong() * volumeLevel).toInt() / 100
        audioManager.setStreamVolume(streamType, volumeInRange, 0)

        return ProcessResult.success()
    }

    override val commandFactory = ::SetVolumeCommand
}
