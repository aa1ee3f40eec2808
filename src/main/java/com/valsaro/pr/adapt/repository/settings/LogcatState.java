/*
 * Holds logcat states, each carrying two flags fixed where the constant is declared: logcat and
 * stacktrace.
 */
package com.valsaro.pr.adapt.repository.settings;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Logcat states; Gson accepts both the upper and the lower case names
 */
public enum LogcatState {

    @SerializedName(value = "ALWAYS", alternate = {"always"})
    ALWAYS(true, false),

    @SerializedName(value = "STACKTRACE", alternate = {"stacktrace"})
    STACKTRACE(false, true),

    @SerializedName(value = "ON_DEMAND", alternate = {"on_demand"})
    ON_DEMAND(false, true),

    @SerializedName(value = "NEVER", alternate = {"never"})
    NEVER(false, false);

    /**
     * Kotlin enum entries over values(), kept in declaration order.
     */
    private static final EnumEntries<LogcatState> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Only ALWAYS sets logcat, and NEVER clears both flags. STACKTRACE and ON_DEMAND both set only
     * stacktrace, so getStacktrace returns true for both and cannot tell them apart.
     */
    LogcatState(final boolean logcat, final boolean stacktrace) {
        this.logcat = logcat;
        this.stacktrace = stacktrace;
    }

    private final boolean logcat;
    private final boolean stacktrace;

    public final boolean getStacktrace() {
        return stacktrace;
    }
}
