/*
 * Writes instruction and command lifecycle events both to the tagged Logger and to EventLog, with
 * matching content in each. Attempt counts are shown as attempt over retries.size + 1, so one
 * retry gives a total of 2. Command events look the command up by its index in the instruction's
 * command list.
 */
package app.instruction.monitor

import app.logging.EventLog
import com.valsaro.pr.adapt.api.InstructionCallback
import com.valsaro.pr.adapt.repository.instruction.Instruction
import logging.Logger

class LoggingMonitor(
        private val tag: String
) : InstructionCallback {
    override fun onInstructionFinished(instruction: Instruction) {
        // isFinished takes priority and gives SUCCESS. Otherwise an instruction that is not
        // completed is INCOMPLETE. Only one that is completed but not finished reports its
        // failureReason.
        val reason = when {
            instruction.isFinished -> "SUCCESS"
            !instruction.isCompleted -> "INCOMPLETE"
            else -> instruction.failureReason
        }
        Logger.log(tag, "Instruction=${instruction.id} attempt=${instruction.attempt}/${instruction.retries.size + 1} DONE, $reason")
        EventLog.log("INSTRUCTION_END", instruction.id, "attempt=${instruction.attempt}/${instruction.retries.size + 1}", reason)
    }

    override fun onInstructionStarted(instruction: Instruction) {
        Logger.log(tag, "Instruction=${instruction.id}, attempt=${instruction.attempt}/${instruction.retries.size + 1} START")
        EventLog.log("INSTRUCTION_START", instruction.id, "attempt=${instruction.attempt}/${instruction.retries.size + 1}")
    }

    /**
     * Logs under COMMAND_END with the command's status and result, taken from the command at that
     * index.
     */
    override fun onCommandFailedAt(instruction: Instruction, commandIndex: Int) {
        // commandIndex must be within instruction.commands, or this lookup throws.
        val command = instruction.commands[commandIndex]
        Logger.log(tag, "Command[${instruction.id}/${command.id}] processing finished, status=${command.status}, result=${command.result}")
        EventLog.log("COMMAND_END", instruction.id, command.id, command.status, command.result)
    }

    override fun onCommandStartedAt(instruction: Instruction, commandIndex: Int) {
        val command = instruction.commands[commandIndex]
        Logger.log(tag, "Command[${instruction.id}/${command.id}] processing started: $command")
        EventLog.log("COMMAND_START", instruction.id, command.id)
    }
}
