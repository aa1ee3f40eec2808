package com.valsaro.pr.adapt.api;

import com.valsaro.pr.adapt.repository.instruction.Instruction;

import kotlin.coroutines.Continuation;

/**
 * An object that processes instructions.
 */
public interface InstructionService {

  /**
   * Processes an instruction.
   *
   * @param instruction an object that contains instruction information
   */
  Object processInstruction(Instruction instruction, Continuation<? super kotlin.Unit> arg);

  /**
   * Looks up an instruction by the given string and delivers it through the continuation.
   */
  Object findInstruction(String stringValue, Continuation<? super Instruction> arg);
}
