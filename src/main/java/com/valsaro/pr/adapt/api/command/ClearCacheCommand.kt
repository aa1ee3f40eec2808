package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * Clear cache of a specified location
 */
data class ClearCacheCommand(override val command: Command) : Command2 {
    /**
     * This code is reported when clearing the cache fails.
     */
    override val resultCode get() = ReturnCode.CLEAR_CACHE_FAILED

    /**
     * The cache to clear
     */
    val value get() = identifier2

    /**
     * Empty companion, left as a hook for extension functions.
     */
    companion object
}
