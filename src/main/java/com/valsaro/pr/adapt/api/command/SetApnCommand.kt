package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * A command instructing Android to set an APN on this device.
 *
 *
 * @property command the raw command object
 */
class SetApnCommand(override val command: Command) : Command2
{

	// Each APN field is read from the parameters on every access, and it is null when its key is
	// absent.
	val apnType: String?
		get() = parameters.getString("apn_type")

	val authenticationType: String?
		get() = parameters.getString("authentication_type")

	val bearer: String?
		get() = parameters.getString("bearer")

	val mcc: String?
		get() = parameters.getString("mcc")

	val mmsPort: String?
		get() = parameters.getString("mms_port")

	val mmsProxy: String?
		get() = parameters.getString("mms_proxy")

	val mmsc: String?
		get() = parameters.getString("mmsc")

	val mnc: String?
		get() = parameters.getString("mnc")

	val mvnoType: String?
		get() = parameters.getString("mvno_type")

	val mvnoValue: String?
		get() = parameters.getString("mvno_value")

	val password: String?
		get() = parameters.getString("password")

	val port: String?
		get() = parameters.getString("port")

	val proxy: String?
		get() = parameters.getString("proxy")

	val server: String?
		get() = parameters.getString("server")

	val username: String?
		get() = parameters.getString("username")

	// The code reported when setting the APN fails.
	override val resultCode: ReturnCode
		get() = ReturnCode.SET_APN_FAILED

	// The display name comes from the command identifier, not from a named parameter, unlike the
	// other APN fields.
	val displayName: String?
		get() = identifier

	val name: String?
		get() = parameters.getString("name")

	val apnProtocol: String?
		get() = parameters.getString("apn_protocol")

	val apnRoamingProtocol: String?
		get() = parameters.getString("apn_roaming_protocol")

	// Two instances are equal exactly when they wrap equal raw commands, and hashCode agrees with
	// that.
	override fun equals(obj: Any?): Boolean
	{
		if(this === obj)
			return true

		if(obj !is SetApnCommand)
			return false

		return command == obj.command
	}

	override fun hashCode(): Int = command.hashCode()

	override fun toString(): String = "SetApnCommand(command=$command)"

	companion object
}
