/*
 * Maps a ringer mode name from the command to an AudioManager ringer mode. "vibrate" is set
 * directly. "silent" and "normal" first ask DeviceManager whether the device reports the
 * SILENT_MODE feature, and when it doesn't, RingerController decides whether the request is
 * compatible. Unknown names throw IllegalArgumentException, and incompatible silent or normal
 * requests throw SET_RINGER_INCOMPATIBLE_SILENT_MODE.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.media.AudioManager
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetRingerCommand
import java.util.Locale
import kotlin.reflect.KFunction
import logging.Logger
import providers.DeviceFeature
import providers.DeviceManager
import com.valsaro.pr.adapt.utils.volume.RingerController

class SetRingerCommandProcessor(
    private val context: Context,
    private val deviceManager: DeviceManager,
    private val silentModeController: RingerController
) : CommandProcessor<SetRingerCommand> {

    override val commandFactory: KFunction<SetRingerCommand> = ::SetRingerCommand

    @Throws(ApiException::class)
    override suspend fun process(
        command: SetRingerCommand,
        commandContext: CommandContext
    ): ProcessResult {
        // A null ringerMode fails with IllegalArgumentException before AudioManager is touched.
        val ringerMode = requireNotNull(command.ringerMode) { "Ringer type missing" }
        setRingerType(ringerMode)
        return ProcessResult.success()
    }

    @Throws(ApiException::class)
    private fun setRingerType(ringerType: String) {
        val audioManager = context.getSystemService(AudioManager::class.java)
        // Lower-casing in Locale.ROOT lets "SILENT" and "Silent" reach the same branch whatever
        // the device locale is.
        when (ringerType.lowercase(Locale.ROOT)) {
            "vibrate" -> {
                Logger.log(TAG, "Setting ringer mode vibrate")
                audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
            }

            "silent" -> {
                Logger.log(TAG, "Setting ringer mode silent")
                setSilentMode(audioManager)
            }

            "normal" -> {
                Logger.log(TAG, "Setting ringer mode normal")
                setNormalMode(audioManager)
            }

            else -> throw IllegalArgumentException("Invalid ringer type=$ringerType")
        }
    }

    @Throws(ApiException::class)
    private fun setSilentMode(audioManager: AudioManager) {
        // With SILENT_MODE support the ringer goes straight to silent, and RingerController is not
        // consulted.
        if (deviceManager.deviceInfo().supports(DeviceFeature.SILENT_MODE.id)) {
            audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
        } else {
            // Without support, the ringer is set to normal before the controller check, so a
            // thrown failure still leaves the ringer at normal.
            audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
            if (!silentModeController.canSetSilentMode()) {
                throw ApiException(
                    ReturnCode.SET_RINGER_INCOMPATIBLE_SILENT_MODE, "Setting ringer mode silent failed"
                )
            }
        }
    }

    @Throws(ApiException::class)
    private fun setNormalMode(audioManager: AudioManager) {
        // The feature is read before the mode is written, and the controller is asked only when
        // the feature is absent; if the exception follows, the ringer has already been set to
        // normal.
        val hasDndSupport = deviceManager.deviceInfo().supports(DeviceFeature.SILENT_MODE.id)
        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
        if (!hasDndSupport && !silentModeController.canSetNormalMode()) {
            throw ApiException(
                ReturnCode.SET_RINGER_INCOMPATIBLE_SILENT_MODE, "Setting ringer mode normal failed"
            )
        }
    }

    companion object {
        private val TAG = Logger.tag("SetRingerCommandProcessor")
    }
}
