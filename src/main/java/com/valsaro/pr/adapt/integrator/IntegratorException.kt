/*
 * An exception that carries an ApiError, with the error's name as its message.
 */
package com.valsaro.pr.adapt.integrator

class IntegratorException(val apiError: ApiError) : Exception(apiError.name)
