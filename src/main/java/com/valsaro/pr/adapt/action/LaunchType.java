/*
 * Declares three launch kinds, SERVICE, ACTIVITY and UNDEFINED, plus an entries list built from
 * values().
 */
package com.valsaro.pr.adapt.action;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LaunchType {
  SERVICE(), ACTIVITY(), UNDEFINED();

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
