/*
 * Applies a SetValdeNixCommand by reading the requested flag and asking ValdeNixManager to change
 * its enabled state, but only when that differs from the current state. Any exception from the
 * switch is rethrown. When the READ_PRIVILEGED_PHONE_STATE permission is not held, it is first
 * mapped to a permission-specific ApiException.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetValdeNixCommand
import logging.logDebug
import logging.logInfo
import logging.logTag
import app.android.permission.hasAccess
import app.valdenix.adapters.ValdeNixManager

class SetValdeNixCommandProcessor(
    private val context: Context,
    private val valdeNixManager: ValdeNixManager
) : CommandProcessor<SetValdeNixCommand> {
    private fun setValdeNix(enabled: Boolean) {
        // Reading the current state first makes repeated commands harmless, because no setter call
        // is made when the state already matches.
        if (valdeNixManager.isValdeNixEnabled() != enabled) {
            logInfo(TAG, "Switching Wifi calling state to=$enabled")

            valdeNixManager.setValdeNixEnabled(enabled)

        } else logDebug(TAG, "Wifi calling is already set to $enabled")
    }


    override suspend fun process(command: SetValdeNixCommand, commandContext: CommandContext): ProcessResult {
        val enabled = command.isValdeNixEnabled

        try {
            setValdeNix(enabled)
        } catch (ex: Exception) {
            // The permission is checked only after a failure, so it is reported only when the
            // switch actually throws; otherwise the original exception propagates unchanged.
            if (!context.hasAccess("android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                throw ApiException(ReturnCode.FAILED_NO_PERMISSION_READ_PRIVILEGED_PHONE_STATE)
            }

            throw ex
        }

        return ProcessResult.success()
    }

    override val commandFactory = ::SetValdeNixCommand

    companion object {
        private val TAG = logTag("SetValdeNixCommandProcessor")
    }
}
