package com.valsaro.pr.adapt.integrator;

/**
 * The list keeps possible errors for the message
 * returned to integrator
 */
public enum ApiError {
    /**
     * Declaration order fixes ordinals and values() order. Reordering or inserting constants
     * changes both.
     */
    UNKNOWN_API,
    /**
     * Invalid parameters passed
     */
    INVALID_PARAM,
    /**
     *  Network error
     */
    NETWORK_ERROR,
    INVALID_SIM,
    /**
     * The message to indicate service currently not available
     */
    API_UNAVAILABLE,
    /**
     * Blocked by the user
     */
    BLOCKED_BY_USER,
    /**
     * The call is forbidden
     */
    FORBIDDEN,
    /**
     * Service is not ready
     */
    NOT_READY,
    /**
     * Internal issue, undefined state
     */
    UNDEFINED;

    /**
     * Built once from values() when the class loads, in declaration order.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
