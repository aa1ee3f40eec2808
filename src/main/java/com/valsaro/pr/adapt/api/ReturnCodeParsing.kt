/*
 * Parses text into a ReturnCode, returning defaultCode when the enum parse yields null.
 */
package com.valsaro.pr.adapt.api

import app.text.BooleanParser

fun String.parseReturnCode(defaultCode: ReturnCode = ReturnCode.UNKNOWN): ReturnCode =
    BooleanParser.parseEnum(this, ReturnCode::class.java) ?: defaultCode
