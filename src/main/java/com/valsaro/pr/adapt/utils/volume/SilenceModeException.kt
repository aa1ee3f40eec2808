package com.valsaro.pr.adapt.utils.volume

/**
 * Thrown when the device refuses to change its silence (ringer/zen) mode.
 */
class SilenceModeException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
