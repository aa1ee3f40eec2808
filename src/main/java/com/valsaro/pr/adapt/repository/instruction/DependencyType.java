/*
 * Nine dependency kinds: success, failure, a base notification click and three button clicks,
 * dismissal, and command status or command results.
 */
package com.valsaro.pr.adapt.repository.instruction;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DependencyType {
    SUCCESS,
    FAILURE,
    NOTIFICATION_CLICK_BASE,
    NOTIFICATION_CLICK_BUTTON_1,
    NOTIFICATION_CLICK_BUTTON_2,
    NOTIFICATION_CLICK_BUTTON_3,
    NOTIFICATION_DISMISSED,
    CMD_STATUS,
    CMD_RESULTS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
