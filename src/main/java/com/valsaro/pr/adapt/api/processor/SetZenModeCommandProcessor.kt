/*
 * Applies a SetZenModeCommand by turning its mode name into a SystemSettings.ZenMode and passing
 * it to ZenModeController, provided the controller reports support.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetZenModeCommand
import com.valsaro.pr.adapt.utils.volume.ZenModeController

class SetZenModeCommandProcessor(private val zenModeController: ZenModeController) :
    CommandProcessor<SetZenModeCommand> {
    override suspend fun process(command: SetZenModeCommand, commandContext: CommandContext): ProcessResult {
        val zenModeName = command.zenMode

        requireNotNull(zenModeName) { "Zen mode name missing" }

        // Uppercasing lets a lowercase name match its constant. An unknown name makes valueOf
        // throw IllegalArgumentException, and because this parsing runs before the support check,
        // a bad name fails even on unsupported devices.
        val mode = SystemSettings.ZenMode.valueOf(zenModeName.uppercase())

        if (!zenModeController.isSupported()) {
            throw ApiException(ReturnCode.ZEN_MODE_UNSUPPORTED)
        }

        zenModeController.setMode(mode)

        return ProcessResult.success()
    }

    override val commandFactory = ::SetZenModeCommand
}
