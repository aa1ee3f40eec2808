/*
 * Handles a reboot command by rebooting only when the command was issued after the current boot;
 * an older command is answered with OK and no reboot.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.RebootCommand
import app.util.date.currentDate
import app.util.date.minusDuration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import logging.Logger
import app.inject2.RebootManager

internal class RebootCommandProcessor(
    private val rebootProcessManager: RebootManager
) : CommandProcessor<RebootCommand> {
    companion object {
        private val TAG = Logger.tag("RebootCommandProcessor")
    }

    override val commandFactory = ::RebootCommand

    override suspend fun process(command: RebootCommand, commandContext: CommandContext): ProcessResult {
        val silent = command.silent ?: false
        // The boot time is estimated as now minus elapsed realtime in milliseconds, so 3,600,000
        // ms elapsed puts the boot one hour before now.
        val lastReboot = currentDate().minusDuration(
            rebootProcessManager.getElapsedRealtime().toDuration(DurationUnit.MILLISECONDS)
        )
        val commandSubmitTimestamp = command.command.timestamp
        // Reboot only when the command was issued after the last boot
        val needReboot = commandSubmitTimestamp?.after(lastReboot) ?: true
        Logger.debug(TAG, "Last reboot=$lastReboot, command started=${commandSubmitTimestamp} reboot needed=${needReboot}")
        // Whatever reboot(silent) returns becomes the result; silent is false when the command
        // leaves it unset.
        val returnCode = if (needReboot) {
            rebootProcessManager.reboot(silent)
        } else {
            ReturnCode.OK
        }
        return ProcessResult(returnCode)
    }
}
