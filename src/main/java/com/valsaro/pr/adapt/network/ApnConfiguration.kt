/*
 * Holds one access point's settings as an immutable value. Every field is optional text, so values
 * such as port, mcc and mnc are kept unparsed.
 */
package com.valsaro.pr.adapt.network

/**
 * Null defaults let callers set only the fields they know.
 */
data class ApnConfiguration(
    val apn: String? = null,
    val apnName: String? = null,
    val proxy: String? = null,
    val port: String? = null,
    val username: String? = null,
    val password: String? = null,
    val server: String? = null,
    val mmsc: String? = null,
    val mmsProxy: String? = null,
    val mmsPort: String? = null,
    val mcc: String? = null,
    val mnc: String? = null,
    val authenticationType: String? = null,
    val apnType: String? = null,
    val apnProtocol: String? = null,
    val apnRoamingProtocol: String? = null,
    val bearer: String? = null,
    val mvnoType: String? = null,
    val mvnoValue: String? = null,
)
