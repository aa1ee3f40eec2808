/*
 * Enumerates four dismissal modes and keeps them in a Kotlin EnumEntries list.
 */
package com.valsaro.pr.adapt.notification;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DismissalType {
    NONE,
    CLOSE,
    LEAVE_OPEN,
    COLLAPSE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
