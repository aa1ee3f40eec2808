/*
 * Immutable value holding a single temporary identifier string.
 */
package com.valsaro.pr.adapt.repository.integrator

data class TempId(
    val tempId: String
)
