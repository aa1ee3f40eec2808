/*
 * Translates the command's GPS on/off flag and location-mode name into a Settings.Secure
 * location-mode constant, asks the GpsController to apply it, logs the outcome, and passes the
 * boolean result to resultOf with SET_GPS_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import android.provider.Settings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetGpsCommand
import location.GpsController
import logging.Logger
import kotlin.reflect.KFunction as FunctionDescriptor

class SetGpsCommandProcessor(private val locationManager: GpsController) : CommandProcessor<SetGpsCommand> {

    companion object {
        private val logTag = Logger.createTag("SetGpsCommandProcessor")
    }

    override val commandFactory = ::SetGpsCommand

    override val commandConverter: FunctionDescriptor<SetGpsCommand>
        get() = commandFactory

    override suspend fun execute(command: SetGpsCommand, commandContext: CommandContext): CommandProcessor.ProcessResult {
        val onOffValue = command.isGpsEnabled

        // When enabled, a mode is required; when disabled, any supplied mode is ignored so the
        // null branch below selects LOCATION_MODE_OFF.
        val locationModeName = if (onOffValue) {
            command.locationMode ?: throw IllegalArgumentException("Location mode parameter missing")
        } else {
            null
        }
        // Lowercasing makes matching case-insensitive: "HIGH_ACCURACY" and "High_Accuracy" both
        // select LOCATION_MODE_HIGH_ACCURACY.
        val locationMode = locationModeName?.lowercase()
        // An unrecognised name throws with the caller's original spelling quoted, before the
        // controller is called.
        val mode = when(locationMode) {
            null -> Settings.Secure.LOCATION_MODE_OFF
            "sensors_only" -> Settings.Secure.LOCATION_MODE_SENSORS_ONLY
            "battery_saving" -> Settings.Secure.LOCATION_MODE_BATTERY_SAVING
            "high_accuracy" -> Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
            else -> throw IllegalArgumentException("Invalid location mode '$locationModeName'")
        }
        val success = locationManager.setLocationMode(mode)
        Logger.debug(logTag, "Setting location mode to=$mode (name=$locationModeName), success=$success")
        return resultOf(success, ReturnCode.SET_GPS_FAILED)
    }

}
