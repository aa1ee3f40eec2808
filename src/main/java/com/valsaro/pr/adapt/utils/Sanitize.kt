package com.valsaro.pr.adapt.utils

/**
 * The value without surrounding whitespace, or null when nothing is left.
 */
fun String?.sanitize(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
