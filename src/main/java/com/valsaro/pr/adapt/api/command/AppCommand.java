/*
 * Reads typed values out of a command's parameter set by fixed string keys. Each AppCommandHelper
 * method takes the command and looks up one key through getParameters().getValue. It returns the
 * result as text, or converts flags with BooleanParser. A missing key yields null, so callers can
 * tell an unset option from false. The members shared by all commands (id, identifier, parameters,
 * and the result and finished flags) are forwarded to Command2.CommandDefaults instead of being
 * read here.
 */
package com.valsaro.pr.adapt.api.command;

import com.valsaro.pr.adapt.repository.instruction.CommandParameters;

import app.text.BooleanParser;

/**
 * A command that carries app and notification parameters.
 */
public interface AppCommand extends AppCommandProperties {

  /**
   * Static helpers that hold the key names. Each method reads the parameters again on every call,
   * so nothing is cached between calls.
   */
  final class AppCommandHelper {
    /**
     * Returns a Boolean rather than a boolean so that three states survive: null when
     * "force_install" is absent, otherwise whatever BooleanParser makes of the stored text.
     */
    public static Boolean isForceInstall(AppCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "force_install");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    public static Boolean isShowSummaryNotification(AppCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "show_summary_notification");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    /**
     * Returns the raw stored text, or null when the key is absent. No parsing is done, and the
     * local variable adds no processing.
     */
    public static String getFirstLaunchNotifyPackage(AppCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "first_launch_notify_package");
      return value;
    }

    public static Boolean isHomeShortcut(AppCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "home_shortcut");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    public static Boolean isEnabledPackageOnly(AppCommand commandParameters) {
      String value = commandParameters.getParameters().getValue(
          "enabled_package_only");
      if (value == null) {
        return null;
      }
      return BooleanParser.parseBoolean(value);
    }

    public static String getAppDeveloperName(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "app_developer_name");
    }

    public static String getAppDeveloperContact(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "app_developer_contact");
    }

    public static String getAppDescription(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "app_description");
    }

    public static String getNotificationAppName(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "notification_app_name");
    }

    public static String getNotificationActionText(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "notification_action_text");
    }

    public static String getNotificationActionTarget(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "notification_action_target");
    }

    public static String getNotificationIcon(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "notification_icon");
    }

    public static String getNotificationSmallIcon(AppCommand commandParameters) {
      return commandParameters.getParameters().getValue(
          "notification_small_icon");
    }

    /**
     * Takes the identifier from getIdentifier2 on the command itself, not from the parameter map.
     */
    public static String getIdentifier(AppCommand commandParameters) {
      return commandParameters.getIdentifier2();
    }

    /**
     * This method and the four below add nothing of their own. They delegate to
     * Command2.CommandDefaults so that AppCommand shares the base command behaviour.
     */
    public static int getCommandId(AppCommand commandParameters) {
      return Command2.CommandDefaults.getCommandId(commandParameters);
    }

    public static String getCommandIdentifier(AppCommand commandParameters) {
      return Command2.CommandDefaults.getCommandIdentifier(commandParameters);
    }

    public static CommandParameters getCommandParameters(AppCommand commandParameters) {
      return Command2.CommandDefaults.getCommandParameters(commandParameters);
    }

    public static boolean isResultDataRequired(AppCommand commandParameters) {
      return Command2.CommandDefaults.isResultDataRequired(commandParameters);
    }

    public static boolean isCommandFinished(AppCommand commandParameters) {
      return Command2.CommandDefaults.isCommandFinished(commandParameters);
    }
  }
}
