/*
 * Lists the sources of a user action: notification buttons, dialog buttons, the notification
 * itself, its dismissal, and UNKNOWN. Gson annotations map each constant to its JSON names, and
 * getEntries exposes the cached constant list.
 */
package com.valsaro.pr.adapt.action;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Keeps the enum and its constant names when code is shrunk, because Gson reads them by
 * reflection.
 */
@Keep
public enum ActionSource {
  /**
   * Gson writes "BUTTON_1" and reads either "BUTTON_1" or "button_1", so the JSON name differs
   * from the constant name; every other constant follows the same pattern.
   */
  @SerializedName(
      alternate = {"button_1"},
      value = "BUTTON_1")
  NOTIFICATION_BUTTON_1,

  @SerializedName(
      alternate = {"button_2"},
      value = "BUTTON_2")
  NOTIFICATION_BUTTON_2,

  @SerializedName(
      alternate = {"button_3"},
      value = "BUTTON_3")
  NOTIFICATION_BUTTON_3,

  @SerializedName(
      alternate = {"button_positive"},
      value = "BUTTON_POSITIVE")
  DIALOG_BUTTON_POSITIVE,

  @SerializedName(
      alternate = {"button_negative"},
      value = "BUTTON_NEGATIVE")
  DIALOG_BUTTON_NEGATIVE,

  @SerializedName(
      alternate = {"button_neutral"},
      value = "BUTTON_NEUTRAL")
  DIALOG_BUTTON_NEUTRAL,

  @SerializedName(
      alternate = {"button_home"},
      value = "BUTTON_HOME")
  DIALOG_BUTTON_HOME,

  @SerializedName(
      alternate = {"notification"},
      value = "NOTIFICATION")
  NOTIFICATION,

  @SerializedName(
      alternate = {"dismissed"},
      value = "DISMISSED")
  NOTIFICATION_DISMISSED,

  @SerializedName(
      alternate = {"unknown"},
      value = "UNKNOWN")
  UNKNOWN;

  /**
   * Built once from values(), so getEntries returns the same list, in declaration order, on every
   * call.
   */
  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<ActionSource> getEntries() {
    return $ENTRIES;
  }
}
