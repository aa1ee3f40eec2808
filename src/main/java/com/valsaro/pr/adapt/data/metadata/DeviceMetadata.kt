/*
 * Holds nullable device and subscriber identifiers, a cloud messaging token, hardware model, API
 * level and app version code.
 */
package com.valsaro.pr.adapt.data.metadata

data class DeviceMetadata(
    val imei: String?,
    val imsi: String?,
    val msisdn: String?,
    val androidId: String?,
    val gid: String?,
    val cloudMessagingToken: String?,
    val oem: String?,
    val model: String?,
    val apiLevel: Int?,
    val adaptVersionCode: Long?
)
