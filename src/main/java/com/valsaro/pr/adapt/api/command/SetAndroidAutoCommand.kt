package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * An instruction that instructs Android to turn on or off Android Auto.
 *
 *
 * @property command the raw command object
 */
class SetAndroidAutoCommand(override val command: Command) : Command2
{

	// The code reported when this command fails, so a failure can be told apart from other command
	// types.
	override val resultCode: ReturnCode
		get() = ReturnCode.SET_ANDROID_AUTO_FAILED

	val isEnabled: Boolean
		get() = isActive

	// Equality and hashing follow the wrapped raw command only, so copies of one instruction
	// compare equal.
	override fun equals(obj: Any?): Boolean
	{
		if(this === obj)
			return true

		if(obj !is SetAndroidAutoCommand)
			return false

		return command == obj.command
	}

	override fun hashCode(): Int = command.hashCode()

	override fun toString(): String = "SetAndroidAutoCommand(command=$command)"

	companion object
}
