package com.valsaro.pr.adapt.notification;

import app.enums.EnumList;

import kotlin.enums.a_2;

/**
 * Only the constant names are declared here, so renaming or reordering them changes what name()
 * and ordinal() return.
 */
public enum DismissalType {
    NONE,
    CLOSE,
    LEAVE_OPEN,
    COLLAPSE;

    private static final EnumList $ENTRIES = a_2.a(values());
}
