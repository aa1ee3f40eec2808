package com.valsaro.pr.adapt.action

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode

/**
 *  Indicates that an unsupported action was received.
 *
 *  @see ActionType
 */

class UnsupportedActionException : ApiException {

    /**
     * Uses the UNSUPPORTED_ACTION return code and sets no message or cause.
     */
    constructor() : super(ReturnCode.UNSUPPORTED_ACTION)
    /**
     * Allows any return code, so this exception type does not by itself guarantee
     * UNSUPPORTED_ACTION.
     */
    constructor(errorCode: ReturnCode, message: String?) : super(errorCode, message)
    /**
     * Keeps the underlying failure as the cause, alongside the chosen return code.
     */
    constructor(returnCode: ReturnCode, cause: Throwable?) : super(returnCode, cause)
}
