package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * An instruction that turns on or off the Automatic Brightness setting on a device.
 *
 *
 * @property command the raw command object
 */
class SetAutoBrightnessCommand(override val command: Command) : Command2
{

	// The code reported when changing auto brightness fails.
	override val resultCode: ReturnCode
		get() = ReturnCode.SET_AUTO_BRIGHTNESS_FAILED

	// Reads the shared active flag of the command, so the setting's wanted state comes from that
	// flag.
	val isEnabled: Boolean
		get() = isActive

	// Two instances are equal exactly when they wrap equal raw commands, and hashCode agrees with
	// that.
	override fun equals(obj: Any?): Boolean
	{
		if(this === obj)
			return true

		if(obj !is SetAutoBrightnessCommand)
			return false

		return command == obj.command
	}

	override fun hashCode(): Int = command.hashCode()

	override fun toString(): String = "SetAutoBrightnessCommand(command=$command)"

	companion object
}
