package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Starts a component of a package: the identifier is the package; type is activity, broadcast or
 * service; action, class, flags and extras ("key=value,key=value") shape the intent. Absent
 * parameters give null.
 */
data class LaunchCommand(override val command: Command) : Command2 {
    override val resultCode: ReturnCode
        get() = ReturnCode.LAUNCH_FAILED

    /**
     * The package to launch.
     */
    val alias: String?
        get() = identifier

    val type: String?
        get() = parameters.getString("type")

    val action: String?
        get() = parameters.getString("action")

    /**
     * Read from the "class_name" parameter, not "class".
     */
    val activityClass: String?
        get() = parameters.getString("class_name")

    /**
     * Intent flags as a decimal number.
     */
    val flags: Int?
        get() = parameters.getString("flags")?.toInt()

    /**
     * Not split here: the raw "key=value,key=value" string comes back as stored, or null when
     * absent.
     */
    val extras: String?
        get() = parameters.getString("extras")

    companion object
}
