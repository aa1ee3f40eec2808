/*
 * Exception that always carries a ReturnCode. Each of the three constructors sets errorCode
 * alongside an optional message or cause, and toString wraps the standard Throwable text together
 * with that code.
 */
package com.valsaro.pr.adapt.api

open class ApiException : Exception {

    val errorCode: ReturnCode

    constructor(returnCode: ReturnCode) : super() {
        this.errorCode = returnCode
    }

    constructor(returnCode: ReturnCode, message: String?) : super(message) {
        errorCode = returnCode
    }

    constructor(returnCode: ReturnCode, cause: Throwable?) : super(cause) {
        errorCode = returnCode
    }

    override fun toString(): String {
        return "ApiException{" +
                "(" + super.toString() +
                ") errorCode=" + errorCode +
                ", }"
    }
}
