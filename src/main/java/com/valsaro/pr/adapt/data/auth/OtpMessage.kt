/*
 * Holds an OTP string and the time it was taken.
 */
package com.valsaro.pr.adapt.data.auth

import java.util.Date

data class OtpMessage(val otp: String, val timestamp: Date)
