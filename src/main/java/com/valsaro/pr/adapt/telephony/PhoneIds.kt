/*
 * Holds one snapshot of device and subscriber identifiers, each null when unavailable.
 */
package com.valsaro.pr.adapt.telephony

data class PhoneIds(

        val imei: String?,

        val imsi: String?,

        val msisdn: String?,

        val androidId: String?,

        val gid: String?,

        val mccMnc: String?,

        val spn: String?
) {
    companion object
}
