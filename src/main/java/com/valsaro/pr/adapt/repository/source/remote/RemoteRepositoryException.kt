/*
 * Carries a remote failure as an IOException with an HTTP-style status code and an optional sync
 * error reason, and its boolean properties compare that code with fixed statuses so callers need
 * not repeat the numbers. Only the three-argument constructor sets a reason and message. The
 * wrapping forms leave reason null, and the one-argument form uses code 0, which no check matches.
 */
package com.valsaro.pr.adapt.repository.source.remote

import com.valsaro.pr.adapt.repository.source.remote.sync.SyncErrorReason
import java.io.IOException

class RemoteRepositoryException : IOException {

    @JvmField
    val errorCode: Int
    val reason: SyncErrorReason?

    constructor(
        errorCode: Int,
        reason: SyncErrorReason?,
        message: String?
    ) : super(message) {
        this.errorCode = errorCode
        this.reason = reason
    }

    constructor(errorCode: Int, e: Throwable?) : super(e) {
        this.errorCode = errorCode
        reason = null
    }

    constructor(e: Throwable?) : this(0, e)

    val isBadRequest: Boolean
        get() = errorCode == 400

    val isForbidden: Boolean
        get() = errorCode == 403

    val isNotFound: Boolean
        get() = errorCode == 404

    val isResetContent: Boolean
        get() = errorCode == 205

    val isTooManyRequests: Boolean
        get() = errorCode == 429

    val isUnauthorized: Boolean
        get() = errorCode == 401

    val isServiceUnavailable: Boolean
        get() = errorCode == 503

    /**
     * The super call adds the Throwable's own text after the code and reason.
     */
    override fun toString(): String {
        return "RemoteRepositoryException{" +
                "errorCode=" + errorCode +
                ", reason=" + reason +
                ", (" + super.toString() + ")}"
    }

    companion object
}
