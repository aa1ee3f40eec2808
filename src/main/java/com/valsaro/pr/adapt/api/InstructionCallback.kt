package com.valsaro.pr.adapt.api

import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction

/**
 * Callback used when processing instructions.
 */
interface InstructionCallback {

    /**
     * Invoked when an instruction starts.
     *
     * @param instruction instruction that has just been started
     */
    fun onInstructionStarted(instruction: Instruction) {
    }

    /**
     * Invoked when an instruction has finished.
     *
     * @param instruction instruction that has just finished
     */
    fun onInstructionFinished(instruction: Instruction) {
    }

    /**
     * Invoked right before a command is processed.
     *
     * @param instruction instruction containing the command
     * @param command command that is about to be started
     * @param progress information about progress current command/instruction progress
     */
    fun onCommandProgress(instruction: Instruction, command: Command, progress: CommandProgress) {
    }

    /**
     * Invoked right before a command is processed.
     *
     * @param instruction instruction containing the command
     * @param commandIndex index of command in instruction, starting at 0
     */
    fun onCommandStartedAt(instruction: Instruction, commandIndex: Int) {
        // Builds the command and progress from the index and passes them to onCommandProgress. An
        // index outside instruction.commands throws before that callback runs.
        onCommandProgress(
            instruction = instruction,
            command = instruction.commands[commandIndex],
            progress = CommandProgress.create(
                command = instruction.commands[commandIndex],
                instruction = instruction,
                index = commandIndex))
    }

    /**
     * Invoked when processing a command has failed.
     *
     * @param instruction instruction containing the command
     * @param command command that has failed
     * @param progress information about progress current command/instruction progress
     */
    fun onCommandFinished(instruction: Instruction, command: Command, progress: CommandProgress) {
    }

    /**
     * Invoked when processing a command has failed.
     *
     * @param instruction instruction containing the command
     * @param commandIndex index of command in instruction, starting at 0
     */
    fun onCommandFailedAt(instruction: Instruction, commandIndex: Int) {
        // Builds the command and progress from the index and passes them to onCommandFinished. An
        // index outside instruction.commands throws before that callback runs.
        onCommandFinished(
            instruction = instruction,
            command = instruction.commands[commandIndex],
            progress = CommandProgress.create(
                command = instruction.commands[commandIndex],
                instruction = instruction,
                index = commandIndex))
    }
}
