package com.valsaro.pr.adapt.api.command;

import com.valsaro.pr.adapt.api.ReturnCode;
import com.valsaro.pr.adapt.repository.instruction.Command;
import com.valsaro.pr.adapt.repository.instruction.CommandParameters;

import identifier.IdentifierValidator;

/**
 * An object that gives access to a command of an instruction and its parameters.
 */
public interface Command2 {

  /**
   * @return the underlying command
   */
  Command getCommand();

  /**
   * @return the object that represents parameter values for a command
   */
  CommandParameters getParameters();

  /**
   * Gets an object that displays command results.
   *
   * @return an object that displays command results
   * @see ReturnCode
   */
  ReturnCode getResultCode();

  /**
   * @return the command's id
   */
  int getId();

  /**
   * @return the command's identifier, may be {@code null}
   */
  String getIdentifier2();

  /**
   * Gets a value that indicates whether the command is completed.
   *
   * @return {@code true} if the command is completed and, when it succeeded and requires
   * result data, that data is present; {@code false} if otherwise
   */
  boolean isCommandFinished();

  /**
   * Gets a value that indicates whether a successful command must carry result data.
   *
   * @return {@code true} if result data is required
   */
  boolean requiresResultData();

  /**
   * Shared implementations that command interfaces delegate to in place of default methods.
   */
  final class CommandDefaults {
    public static ReturnCode getResultCode(Command2 command) {
      // The result code is UNKNOWN until an implementation supplies a real one.
      return ReturnCode.UNKNOWN;
    }

    public static int getCommandId(Command2 command) {
      return command.getCommand().getId();
    }

    public static String getCommandIdentifier(Command2 command) {
      return command.getCommand().getIdentifier();
    }

    public static CommandParameters getCommandParameters(Command2 command) {
      return command.getCommand().getParameters();
    }

    /**
     * @throws IllegalArgumentException if the identifier is null
     */
    public static boolean isValid(Command2 command) {
      // A null identifier is rejected with an exception rather than treated as invalid, so callers
      // get no false result for it.
      String identifier = command.getIdentifier2();
      if (identifier == null) {
        throw new IllegalArgumentException("Invalid identifier value=" + command.getIdentifier2());
      }
      return IdentifierValidator.isValid(identifier);
    }

    public static boolean isCommandFinished(Command2 command) {
      // A command counts as finished when it is completed and one of these holds: it failed, it
      // needs no result data, or the result data is present. For example, a completed, successful
      // command that requires data but has none is not finished.
      return command.getCommand().isCompleted()
          && (!command.getCommand().isSuccess()
          || !command.requiresResultData()
          || command.getCommand().getResultData() != null);
    }

    public static boolean isResultDataRequired(Command2 command) {
      // By default no command requires result data, so isCommandFinished only needs completion.
      return false;
    }
  }

}
