/*
 * Fans every InstructionCallback event out to a fixed list of monitors, so several independent
 * listeners can be registered as a single callback. Each method calls the monitors synchronously,
 * in list order, with the same arguments it received. An empty list turns every event into a
 * no-op.
 */
package app.instruction.monitor

import com.valsaro.pr.adapt.api.InstructionCallback
import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction

/**
 * Nothing is caught here, so a monitor that throws stops the later monitors in the list from
 * seeing that event, and the exception reaches the caller.
 */
class CompositeMonitor(
        private val monitors: List<InstructionCallback>
) : InstructionCallback {
    override fun onInstructionStarted(instruction: Instruction) {
        monitors.forEach { it.onInstructionStarted(instruction) }
    }

    override fun onInstructionFinished(instruction: Instruction) {
        monitors.forEach { it.onInstructionFinished(instruction) }
    }

    override fun onCommandStartedAt(instruction: Instruction, commandIndex: Int) {
        monitors.forEach { it.onCommandStartedAt(instruction, commandIndex) }
    }

    override fun onCommandProgress(instruction: Instruction, command: Command, commandProgress: CommandProgress) {
        monitors.forEach { it.onCommandProgress(instruction, command, commandProgress) }
    }

    override fun onCommandFinished(instruction: Instruction, command: Command, commandProgress: CommandProgress) {
        monitors.forEach { it.onCommandFinished(instruction, command, commandProgress) }
    }

    override fun onCommandFailedAt(instruction: Instruction, commandIndex: Int) {
        monitors.forEach { it.onCommandFailedAt(instruction, commandIndex) }
    }
}
