/*
 * Lists nine failure codes that can be used wherever a ResultCode is expected, covering local,
 * network, authorization, lookup, request and internal errors.
 */
package com.valsaro.pr.adapt.repository.source.remote.sync;

import result.ResultCode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncError implements ResultCode {
    LOCAL_ERROR,
    NETWORK_ERROR,
    UNAUTHORIZED,
    INTEGRATOR_FORBIDDEN,
    NOT_FOUND,
    FORBIDDEN,
    BLACKLISTED,
    BAD_REQUEST,
    INTERNAL;

    private static final EnumEntries<SyncError> ENTRIES = EnumEntriesKt.enumEntries(values());
}
