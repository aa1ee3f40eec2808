/*
 * Rejects a command whose id equals the id of the command just before it, returning
 * INSTRUCTION_DUPLICATE_COMMAND_ID, and returns OK otherwise.
 */
package app.instruction.validation

import com.valsaro.pr.adapt.api.CommandExecutor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Instruction
import logging.Logger

class InstructionDuplicateValidator : CommandExecutor {

  override fun execute(instruction: Instruction, commandIndex: Int): ReturnCode {
    val command = instruction.commands[commandIndex]
    // getOrNull turns index -1 into null, so the command at index 0 always passes this check.
    val previousCommand = instruction.commands.getOrNull(commandIndex - 1)
    if (previousCommand != null && previousCommand.id == command.id) {
      Logger.log(TAG, "Found duplicated command=${command.id} at position=$commandIndex")
      return ReturnCode.INSTRUCTION_DUPLICATE_COMMAND_ID
    }
    return ReturnCode.OK
  }

  companion object {
    private val TAG = Logger.tag("BaseValidator")
  }
}
