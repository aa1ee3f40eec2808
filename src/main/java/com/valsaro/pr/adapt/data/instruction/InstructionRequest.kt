/*
 * Request to run the instruction chain for a set of instruction IDs, optionally delayed.
 */
package com.valsaro.pr.adapt.data.instruction

data class InstructionRequest(
        val instructions: Set<String>,
        val isSyncOnMissing: Boolean = false,
        val initialDelay: Long? = null
) : InstructionTag
