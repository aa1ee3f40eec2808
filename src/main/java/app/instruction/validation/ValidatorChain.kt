/*
 * Runs the validators in list order and returns the first unsuccessful code; the lazy sequence
 * stops at that failure, and an empty list yields OK.
 */
package app.instruction.validation

import com.valsaro.pr.adapt.api.CommandExecutor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Instruction

class ValidatorChain(private val validators: List<CommandExecutor> = emptyList()) :
    CommandExecutor {

  override fun execute(
    instruction: Instruction,
    commandIndex: Int
  ): ReturnCode {
    return validators.asSequence()
        .map { it.execute(instruction, commandIndex) }
        .firstOrNull { !it.isSuccessful } ?: ReturnCode.OK
  }
}
