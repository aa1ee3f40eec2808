/*
 * Checks that the command asks for a 12 or 24 hour clock and that the app holds the
 * secure-settings permission, then writes the time format through SystemSettings on the IO
 * dispatcher. It reads the format back to confirm the write. Once the write is confirmed and
 * auto-time can be read, it flips auto-time and restores it after short pauses. Cancellation and
 * ApiException pass through unchanged, and any other exception becomes
 * SET_HOUR_TIME_FORMAT_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetHourTimeFormatCommand
import java.util.concurrent.CancellationException
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.android.permission.hasAccess

class SetHourTimeFormatCommandProcessor(
    private val context: Context,
    private val systemSettings: SystemSettings
) : CommandProcessor<SetHourTimeFormatCommand> {

    override val commandFactory: KFunction<SetHourTimeFormatCommand> = ::SetHourTimeFormatCommand

    override suspend fun process(
        command: SetHourTimeFormatCommand,
        commandContext: CommandContext
    ): ProcessResult {
        // A null intValue stays null here, and the next require rejects it with
        // IllegalArgumentException rather than an ApiException.
        val intValue = command.intValue?.toInt()
        require(intValue != null) { "Missing time format" }
        // Only 12 or 24 pass, so a value such as 13 fails before the permission check runs.
        require(intValue in arrayOf(12, 24)) { "Invalid time format" }

        // The permission is checked before any write, so a missing grant reports
        // COMMAND_FAILED_MISSING_PERMISSION instead of the generic failure code.
        if (!context.hasAccess(Manifest.permission.WRITE_SECURE_SETTINGS)) {
            throw ApiException(
                ReturnCode.COMMAND_FAILED_MISSING_PERMISSION
            )
        }

        try {
            changeTimeFormat(intValue)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            throw e
        } catch (e: Exception) {
            throw ApiException(
                ReturnCode.SET_HOUR_TIME_FORMAT_FAILED, e
            )
        }
        return ProcessResult.success()
    }

    private suspend fun changeTimeFormat(format: Int) = withContext(Dispatchers.IO) {
        // The enum name is built from the number, so 24 becomes "FORMAT_24"; valueOf throws
        // IllegalArgumentException for an unknown name, and process wraps that as
        // SET_HOUR_TIME_FORMAT_FAILED.
        val newTimeFormat = SystemSettings.TimeFormat.valueOf(
            "FORMAT_${format}"
        )

        val success = systemSettings.setTimeFormat(newTimeFormat)

        // Success needs both the setter's result and a matching read-back; either one failing
        // throws the failure code.
        if (success && systemSettings.timeFormat == newTimeFormat) {
            // If reading auto-time fails, the result is null, the flip is skipped, and the change
            // still counts as a success.
            val autoTime = systemSettings.isAutoTime.getOrDefault(null)
            if (autoTime != null) {
                // Briefly flip the auto-time setting, then restore it
                delay(500)
                systemSettings.setAutoTime(!autoTime)
                delay(1_000)
                systemSettings.setAutoTime(autoTime)
            }
        } else {
            throw ApiException(
                ReturnCode.SET_HOUR_TIME_FORMAT_FAILED, "Failed to set time format"
            )
        }
    }
}
