/*
 * Reads screen placement values from a command's parameters by fixed keys: a component name as
 * text, three flags through BooleanParser and a screen index as an Integer. Each lookup returns
 * null when its key is absent, so callers can tell an unset option from a given one. Members
 * shared by all commands are forwarded to Command2.CommandDefaults.
 */
package com.valsaro.pr.adapt.api.command;

import com.valsaro.pr.adapt.repository.instruction.CommandParameters;

import app.text.BooleanParser;

/**
 * A command that carries screen placement parameters.
 */
public interface ScreenCommand extends Command2 {

  final class ScreenCommandHelper {
    public static String getComponentName(ScreenCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "component_name");
    }

    /**
     * The Boolean wrapper keeps the absent case as null instead of folding it into false.
     */
    public static Boolean isRemoveAfterPosition(ScreenCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "remove_after_position");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    public static Boolean isReplaceSpots(ScreenCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "replace_spots");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    public static Boolean isNewScreen(ScreenCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "new_screen");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    /**
     * A stored "2" yields 2. Non-numeric text makes Integer.parseInt throw NumberFormatException
     * out of this method. No range check is made, so negative values pass through.
     */
    public static Integer getScreenIndex(ScreenCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "screen_index");
      if (value == null) {
        return null;
      }
      return Integer.parseInt(value);
    }

    public static int getCommandId(ScreenCommand commandParameters) {
      return Command2.CommandDefaults.getCommandId(commandParameters);
    }

    public static String getCommandIdentifier(ScreenCommand commandParameters) {
      return Command2.CommandDefaults.getCommandIdentifier(commandParameters);
    }

    public static CommandParameters getCommandParameters(ScreenCommand commandParameters) {
      return Command2.CommandDefaults.getCommandParameters(commandParameters);
    }

    public static boolean isResultDataRequired(ScreenCommand commandParameters) {
      return Command2.CommandDefaults.isResultDataRequired(commandParameters);
    }

    public static boolean isCommandFinished(ScreenCommand commandParameters) {
      return Command2.CommandDefaults.isCommandFinished(commandParameters);
    }
  }
}
