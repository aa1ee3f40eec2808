/*
 * Success holds an optional value; Error holds an ApiError and optional message.
 */
package com.valsaro.pr.adapt.integrator

sealed interface ApiResult<out T> {
    data class Success<T>(val value: T?) : ApiResult<T>
    data class Error(val error: ApiError, val message: String? = null) : ApiResult<Nothing>

}
