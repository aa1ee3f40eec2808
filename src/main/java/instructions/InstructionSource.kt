package instructions

import com.valsaro.pr.adapt.repository.instruction.Instruction

/**
 * The instructions a processing worker reads and hands on, as the engine sees a deployment's
 * instruction store (the cloud's and the pre-loaded one alike).
 */
interface InstructionSource {

    /** The stored instruction with [id], or null when there is none. */
    suspend fun findInstruction(id: String): Instruction?

    /** Processes [instruction]. */
    suspend fun processInstruction(instruction: Instruction)
}
