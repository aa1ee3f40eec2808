package com.valsaro.pr.adapt.api;

import com.valsaro.pr.adapt.repository.instruction.Instruction;

/**
 * An object that executes a command of an instruction.
 */
public interface CommandExecutor {

  /**
   * Executes a command of the given instruction.
   *
   * @param instruction an object that contains the command's information
   * @param commandIndex the index of the command
   * @return an object that indicates an execution result
   */
  ReturnCode execute(Instruction instruction, int commandIndex);
}
