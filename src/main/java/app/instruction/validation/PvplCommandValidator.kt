/*
 * Accepts a command only if its uppercased name is SMART_INSTALL or SELF_UPDATE; any other name is
 * logged and rejected with INSTRUCTION_UNSUPPORTED_PVPL_COMMAND.
 */
package app.instruction.validation

import com.valsaro.pr.adapt.api.CommandExecutor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Instruction
import logging.Logger
import java.util.Locale

class PvplCommandValidator : CommandExecutor {

  override fun execute(instruction: Instruction, commandIndex: Int): ReturnCode {
    val command = instruction.commands[commandIndex]
    // With Locale.ROOT the uppercasing does not depend on the device locale, so smart_install
    // matches on every device.
    if (SUPPORTED_COMMANDS.contains(command.name.uppercase(Locale.ROOT))) {
      return ReturnCode.OK
    }

    Logger.log(TAG, "Unsupported PVPL command=$command")
    return ReturnCode.INSTRUCTION_UNSUPPORTED_PVPL_COMMAND
  }

  companion object {
    private val TAG = Logger.tag("PvplValidator")
    private val SUPPORTED_COMMANDS = setOf("SMART_INSTALL", "SELF_UPDATE")
  }
}
