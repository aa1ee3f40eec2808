/*
 * Keeps an InstructionProgressStore in step with execution. Each progress update is stored as it
 * arrives, and the instruction's entry is removed when the instruction starts and when one of its
 * commands fails.
 */
package app.instruction.monitor

import com.valsaro.pr.adapt.api.InstructionCallback
import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction

class RegistryMonitor(
        private val registry: InstructionProgressStore
) : InstructionCallback {
    /**
     * Removing at start clears any entry already stored under this id before new progress is
     * recorded.
     */
    override fun onInstructionStarted(instruction: Instruction) {
        registry.remove(instruction.id)
    }

    override fun onCommandFailedAt(instruction: Instruction, commandIndex: Int) {
        registry.remove(instruction.id)
    }

    override fun onCommandProgress(instruction: Instruction, command: Command, commandProgress: CommandProgress) {
        registry.update(commandProgress)
    }
}
