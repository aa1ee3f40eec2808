package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * Reads update details from the command parameters; all getters except the description return null
 * when their key is missing.
 */
class SelfUpdateCommand(private val command: Command) : Command2 {
    override fun requiresResultData(): Boolean {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    override fun getResultCode(): ReturnCode = ReturnCode.SELF_UPDATE_FAILED
    override fun getIdentifier2(): String = Command2.CommandDefaults.getCommandIdentifier(this)
    override fun isValid(): Boolean = Command2.CommandDefaults.isCommandFinished(this)
    override fun getId(): Int = Command2.CommandDefaults.getCommandId(this)
    override fun getCommand(): Command = command
    override fun getParameters(): CommandParameters = Command2.CommandDefaults.getParameters(this)

    /**
     * The description is the command identifier, not a separate parameter.
     */
    fun getDescription(): String = getIdentifier2()
    fun getFilename(): String? = getParameters().getString(FILENAME_KEY)
    fun getLocation(): String? = getParameters().getString(LOCATION_KEY)
    fun getMd5Cksum(): String? = getParameters().getString(MD5_CKSUM_KEY)
    /**
     * A present but non-numeric value throws NumberFormatException here instead of returning null,
     * so callers must handle that as well as null.
     */
    fun getVersionCode(): Long? = getParameters().getString(VERSION_CODE_KEY)?.toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelfUpdateCommand) return false

        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "SelfUpdateCommand(command=$command)"
    }

    companion object {
        /**
         * Parameter keys read by the getters above; they must match the names in the incoming
         * command.
         */
        private const val VERSION_CODE_KEY = "version_code"
        private const val MD5_CKSUM_KEY = "md5_cksum"
        private const val LOCATION_KEY = "location"
        private const val FILENAME_KEY = "filename"
    }
}
