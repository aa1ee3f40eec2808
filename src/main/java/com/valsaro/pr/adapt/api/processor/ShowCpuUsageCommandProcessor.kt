/*
 * Applies a command that turns the CPU usage overlay on or off. It compares the requested flag
 * with the stored show-processes setting and writes the setting only when the two differ. It then
 * starts or stops the system UI load-average service to match. Failures surface as ApiException
 * with a return code, while a request that matches the current state is just logged and succeeds.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ShowCpuUsageCommand
import logging.Logger
import app.pm.PackageManagerCompat
import app.services.AppServices

class ShowCpuUsageCommandProcessor(
        private val context: Context,
        private val systemSettings: SystemSettings
) : CommandProcessor<ShowCpuUsageCommand> {

    companion object {
        private val TAG = Logger.tag("ShowCpuUsageCommandProcessor")
    }

    override val commandConverter = ::ShowCpuUsageCommand

    override suspend fun process(command: ShowCpuUsageCommand, commandContext: CommandContext): CommandResult {
        val newValue = command.isCpuUsageShown
        // If the current value can't be read, the default is the opposite of the request, so the
        // write always goes ahead; for example, a request for true with an unreadable setting
        // gives false, which differs.
        val currentValue = systemSettings.isShowProcesses.getOrDefault(!newValue)
        if (newValue != currentValue) {
            if (systemSettings.setShowProcesses(newValue)) {
                toggleCpuService(newValue)
            } else {
                throw ApiException(ReturnCode.SHOW_CPU_USAGE_FAILED, "Unable to change show CPU usage settings")
            }
        } else {
            Logger.log(TAG, "Show cpu usage is already ${if (newValue) "on" else "off"}")
        }
        return CommandResult.success()
    }

    private fun toggleCpuService(enableService: Boolean) {
        val intent = Intent().setClassName("com.android.systemui", "com.android.systemui.LoadAverageService")
        val serviceInfo = PackageManagerCompat.Services.queryIntentServices(AppServices.getPackageManagerCompat(context), intent)
        // The setting has already been written by the time this check runs, and an intent that
        // resolves to no service is reported as not supported.
        if (serviceInfo.isNullOrEmpty()) {
            throw ApiException(ReturnCode.SHOW_CPU_USAGE_NOT_SUPPORTED, "Missing CPU service")
        }

        try {
            if (enableService) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.stopService(intent)
            }
        } catch (e: Exception) {
            throw ApiException(ReturnCode.SHOW_CPU_USAGE_FAILED, e)
        }
    }
}
