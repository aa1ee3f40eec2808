/*
 * Turns any Throwable into a ReturnCode through ErrorMapper, passing UNKNOWN as the default unless
 * the caller gives another.
 */
package com.valsaro.pr.adapt.utils

import com.valsaro.pr.adapt.api.ErrorMapper
import com.valsaro.pr.adapt.api.ReturnCode

fun Throwable.toReturnCode(defaultError: ReturnCode = ReturnCode.UNKNOWN): ReturnCode = ErrorMapper
    .toReturnCode(this, defaultError)
