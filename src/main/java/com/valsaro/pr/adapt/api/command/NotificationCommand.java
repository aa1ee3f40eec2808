/*
 * Reads notification values from a command's parameters by fixed keys: cancel_id as an Integer,
 * display_name as text and show_notification as a Boolean. Each is null when its key is absent.
 * The base command members are forwarded to Command2.CommandDefaults.
 */
package com.valsaro.pr.adapt.api.command;

import com.valsaro.pr.adapt.repository.instruction.CommandParameters;

import app.text.BooleanParser;

/**
 * A command that carries notification parameters.
 */
public interface NotificationCommand extends NotificationCommandProperties {

  final class NotificationCommandHelper {
    /**
     * A stored "7" gives 7. Text that is not a decimal int makes Integer.parseInt throw
     * NumberFormatException, and nothing here catches it.
     */
    public static Integer getCancelId(NotificationCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "cancel_id");
      if (value == null) {
        return null;
      }
      return Integer.parseInt(value);
    }

    public static String getDisplayName(NotificationCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "display_name");
    }

    public static int getCommandId(NotificationCommand commandParameters) {
      return Command2.CommandDefaults.getCommandId(commandParameters);
    }

    public static String getCommandIdentifier(NotificationCommand commandParameters) {
      return Command2.CommandDefaults.getCommandIdentifier(commandParameters);
    }

    public static CommandParameters getCommandParameters(NotificationCommand commandParameters) {
      return Command2.CommandDefaults.getCommandParameters(commandParameters);
    }

    public static boolean isResultDataRequired(NotificationCommand commandParameters) {
      return Command2.CommandDefaults.isResultDataRequired(commandParameters);
    }

    public static boolean isCommandFinished(NotificationCommand commandParameters) {
      return Command2.CommandDefaults.isCommandFinished(commandParameters);
    }

    /**
     * Returns null when the key is absent, so callers can keep their own default instead of
     * treating it as false.
     */
    public static Boolean isShowNotification(NotificationCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "show_notification");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }
  }
}
