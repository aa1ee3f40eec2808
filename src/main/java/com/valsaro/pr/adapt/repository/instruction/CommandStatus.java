/*
 * Five command outcomes, each flagged as completed or not and as positive or not.
 */
package com.valsaro.pr.adapt.repository.instruction;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommandStatus {
    /**
     * Only COMPLETED is both completed and positive; FAILED and DEPENDENCY_FAILED are completed
     * but not positive, while NEW and NOT_EXECUTED_YET are neither.
     */
    NEW(false, false),
    COMPLETED(true, true),
    FAILED(true, false),
    DEPENDENCY_FAILED(true, false),
    NOT_EXECUTED_YET(false, false);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final boolean isCompleted;
    private final boolean isPositive;

    public final boolean isCompleted() {
        return this.isCompleted;
    }

    public final boolean isPositive() {
        return this.isPositive;
    }

    CommandStatus(boolean isCompleted, boolean isPositive) {
        this.isCompleted = isCompleted;
        this.isPositive = isPositive;
    }
}
