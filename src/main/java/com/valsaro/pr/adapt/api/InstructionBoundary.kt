/*
 * Four boundary kinds mark where an instruction or one of its commands starts or ends, and command
 * boundaries also carry an integer index.
 */
package com.valsaro.pr.adapt.api

import com.valsaro.pr.adapt.repository.instruction.Instruction

interface InstructionBoundary {
    val instruction: Instruction

    data class CommandEnd(override val instruction: Instruction, val index: Int) : InstructionBoundary

    data class CommandStart(override val instruction: Instruction, val index: Int) : InstructionBoundary

    data class InstructionEnd(override val instruction: Instruction) : InstructionBoundary

    data class InstructionStart(override val instruction: Instruction) : InstructionBoundary
}
