/*
 * Wraps a Command as a Command2 for a self-update, with SELF_UPDATE_FAILED as its result code and
 * its file details read on demand from the command's parameters. Shared properties come from
 * Command2.CommandDefaults. The string getters return null when their key is absent.
 */
package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

class SelfUpdateCommand(override val command: Command) : Command2 {
    override val requiresResultData: Boolean get() {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    override val resultCode: ReturnCode get() = ReturnCode.SELF_UPDATE_FAILED
    override val identifier2: String? get() = Command2.CommandDefaults.getCommandIdentifier(this)
    override val isFinished: Boolean get() = Command2.CommandDefaults.isCommandFinished(this)
    override val id: Int get() = Command2.CommandDefaults.getCommandId(this)
    override val parameters: CommandParameters get() = Command2.CommandDefaults.getParameters(this)

    /**
     * This is not a parameter: it returns identifier2, so it shares that value and its null case.
     */
    val description: String? get() = identifier2
    val filename: String? get() = parameters.getString(FILENAME_KEY)
    val location: String? get() = parameters.getString(LOCATION_KEY)
    val md5Cksum: String? get() = parameters.getString(MD5_CKSUM_KEY)
    /**
     * An absent key gives null without parsing. Otherwise toLong() parses "42" to 42L but throws
     * NumberFormatException for text such as "1.2" or "abc".
     */
    val versionCode: Long? get() = parameters.getString(VERSION_CODE_KEY)?.toLong()

    /**
     * Compares the wrapped command only, and only against another SelfUpdateCommand.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelfUpdateCommand) return false

        if (command != other.command) return false

        return true
    }

    /**
     * Hashes only the wrapped command, consistent with equals.
     */
    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "SelfUpdateCommand(command=$command)"
    }

    /**
     * Keys looked up in the parameters by the getters above. The description getter does not use
     * any of them.
     */
    companion object {
        private const val VERSION_CODE_KEY = "version_code"
        private const val MD5_CKSUM_KEY = "md5_cksum"
        private const val LOCATION_KEY = "location"
        private const val FILENAME_KEY = "filename"
    }
}
