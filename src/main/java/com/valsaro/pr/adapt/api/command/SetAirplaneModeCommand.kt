package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * An instruction that instructs Android to turn on or off Flight Mode.
 *
 *
 * @property command the raw command object
 */
class SetAirplaneModeCommand(override val command: Command) : Command2
{

	// The code reported when this command fails, so a failure can be told apart from other command
	// types.
	override val resultCode: ReturnCode
		get() = ReturnCode.SET_AIRPLANE_MODE_FAILED

	val isEnabled: Boolean
		get() = isActive

	// Two instances are equal exactly when they wrap equal raw commands, and hashCode agrees with
	// that.
	override fun equals(obj: Any?): Boolean
	{
		if(this === obj)
			return true

		if(obj !is SetAirplaneModeCommand)
			return false

		return command == obj.command
	}

	override fun hashCode(): Int = command.hashCode()

	override fun toString(): String = "SetAirplaneModeCommand(command=$command)"

	companion object
}
