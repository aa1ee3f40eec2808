package com.valsaro.pr.adapt.commons.math;

import app.settings.SettingsStore;

/**
 * A logical operator which is applied to two boolean operands and returns a boolean result.
 */
public enum LogicalOperator {
    /**
     * Logical operator AND. Returns true if and only if both operands are true.
     */
    AND((left, right) -> evaluateAnd(left, right)),
    /**
     * Logical operator OR. Returns true if at least one operand is true.
     */
    OR((left, right) -> evaluateOr(left, right));

    /**
     * Each constant holds its own evaluation so evaluate needs no switch on this.
     */
    private final BinaryOperation<SettingsStore<Boolean>, SettingsStore<Boolean>> expression;

    private static boolean evaluateAnd(final SettingsStore left, final SettingsStore right) {
        // Short-circuits: right is never read when left is false, and a null value unboxes to
        // NullPointerException.
        return (Boolean) left.get() && (Boolean) right.get();
    }

    private static boolean evaluateOr(final SettingsStore left, final SettingsStore right) {
        // Short-circuits: right is never read when left is true.
        return (Boolean) left.get() || (Boolean) right.get();
    }

    boolean evaluate(final SettingsStore<Boolean> left, final SettingsStore<Boolean> right) {
        return expression.apply(left, right);
    }

    LogicalOperator(final BinaryOperation<SettingsStore<Boolean>, SettingsStore<Boolean>> expression) {
        this.expression = expression;
    }

    /**
     * Private so the operation type cannot be used outside this enum.
     */
    private interface BinaryOperation<T, U> {
        boolean apply(final T x, final U y);
    }
}
