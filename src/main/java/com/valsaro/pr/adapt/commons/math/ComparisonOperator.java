/*
 * Compares the values of two Binding operands under one of six relations, choosing boolean,
 * numeric or case-insensitive string comparison from the runtime types of the values. fromSymbol
 * maps a symbol such as ">=" to a constant, and getSymbol maps it back for all six. compare
 * converts both values. The numeric and string paths reduce to the sign of a compare result, which
 * matchesResult tests against the constant, while booleans go through compareBooleans. A
 * conversion failure is logged and falls back to the string path.
 */
package com.valsaro.pr.adapt.commons.math;

import java.util.Locale;

import app.text.Preconditions;

import app.settings.Binding;

import logging.Logger;

/**
 * A comparison operator. It returns {@code true} (boolean) if some equality or inequality relationship is satisfied.
 */
public enum ComparisonOperator {
    /**
     * Less-than comparison operator.
     */
    LESS("<"),
    /**
     * Less-than-or-equal-to comparison operator.
     */
    LESS_EQUAL("<="),
    /**
     * Equal-to comparison operator.
     */
    EQUAL("=="),
    /**
     * Not-equal-to comparison operator.
     */
    NOT_EQUAL("!="),
    /**
     * Greater-than comparison operator.
     */
    GREATER(">"),
    /**
     * Greater-than-or-equal-to comparison operator.
     */
    GREATER_EQUAL(">=");

    private final String operator;

    /**
     * Double.compare puts NaN above every other value and equal to itself, and -0.0 below 0.0, so
     * NaN EQUAL NaN is true here.
     */
    private boolean compareDoubles(final double x, final double y) {
        return matchesResult(Double.compare(x, y));
    }

    private boolean compareStrings(final String x, final String y) {
        return matchesResult(x.compareTo(y));
    }

    /**
     * Booleans have no order, so the ordered operators become equality tests: LESS and GREATER
     * mean the values differ, LESS_EQUAL and GREATER_EQUAL mean they match; true LESS false gives
     * true.
     */
    private boolean compareBooleans(final boolean x, final boolean y) {
        boolean match;
        switch (this) {
            case EQUAL:
            case LESS_EQUAL:
            case GREATER_EQUAL:
                match = x == y;
                break;
            case NOT_EQUAL:
            case LESS:
            case GREATER:
                match = x != y;
                break;
            default:
                match = false;
                break;
        }
        return match;
    }

    private boolean matchesResult(final int result) {
        boolean match;
        switch (this) {
            case EQUAL:
                match = result == 0;
                break;
            case LESS_EQUAL:
                match = result <= 0;
                break;
            case GREATER_EQUAL:
                match = result >= 0;
                break;
            case NOT_EQUAL:
                match = result != 0;
                break;
            case LESS:
                match = result < 0;
                break;
            case GREATER:
                match = result > 0;
                break;
            default:
                match = false;
                break;
        }
        return match;
    }

    /**
     * Resolves {@link ComparisonOperator} enum instance from the specified symbol.
     *
     * @param operator the symbol of the operator.
     * @return the resolved {@link ComparisonOperator} enum instance.
     * @throws IllegalArgumentException if the specified operator is not supported.
     */
    public static ComparisonOperator fromSymbol(final String operator) {
        // Matching is exact with no trimming, so " >" or "=" throw IllegalArgumentException, and a
        // null symbol makes the string switch throw NullPointerException.
        switch (operator) {
            case "==":
                return EQUAL;
            case ">":
                return GREATER;
            case ">=":
                return GREATER_EQUAL;
            case "<":
                return LESS;
            case "<=":
                return LESS_EQUAL;
            case "!=":
                return NOT_EQUAL;
            default:
                throw new IllegalArgumentException("Unsupported comparison operator: " + operator);
        }
    }

    private boolean toBoolean(final Object value) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so 1 or "yes"
        // become false; a null value throws from toString.
        return value instanceof Boolean ? (boolean) value : Boolean.parseBoolean(value.toString());
    }

    private double toDouble(final Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    boolean compare(final Binding left, final Binding right) {
        Object leftValue = Preconditions.checkNotNull(left).getValue();
        Object rightValue = Preconditions.checkNotNull(right).getValue();
        try {
            // Boolean takes precedence over Number: true against 1 turns 1 into false, so EQUAL
            // returns false.
            if (leftValue instanceof Boolean || rightValue instanceof Boolean) {
                return compareBooleans(toBoolean(leftValue), toBoolean(rightValue));
            } else if (leftValue instanceof Number || rightValue instanceof Number) {
                return compareDoubles(toDouble(leftValue), toDouble(rightValue));
            }
        } catch (Exception e) {
            // Logged under the constant's name; then 10 versus "abc" compares the strings "10" and
            // "abc".
            Logger.warn(name(), "Operands casting failed=" + e + ". Comparing strings...");
        }
        // Also reached when neither value is Boolean or Number. Ordering is lexicographic, so "10"
        // LESS "9" is true, and null becomes the text "null".
        return compareStrings(String.valueOf(leftValue).toLowerCase(Locale.ROOT),
                String.valueOf(rightValue).toLowerCase(Locale.ROOT));
    }

    /**
     * Returns the symbol representing this comparison operator.
     */
    public String getSymbol() {
        return operator;
    }

    ComparisonOperator(final String operator) {
        this.operator = operator;
    }
}
