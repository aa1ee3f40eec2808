/*
 * Instruction-tagged request naming an instruction and, optionally, one command id.
 */
package com.valsaro.pr.adapt.data.instruction

data class CommandRequest(
    val instructionId: String,
    val isSyncOnMissing: Boolean,
    val commandId: Int?
) : InstructionTag
