/*
 * Builds a PhoneIds snapshot from the subscriber info and system settings, passing each value
 * through sanitize. Nothing is cached: every getPhoneIds call reads all seven sources again, in
 * the order the constructor arguments list them.
 */
package com.valsaro.pr.adapt.telephony

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneNumberUtils
import com.valsaro.pr.adapt.android.settings.SystemSettings
import java.util.Locale
import app.services.phoneSubscriberInfo
import com.valsaro.pr.adapt.utils.sanitize

open class PhoneIdsProvider(private val context: Context, private val systemSettings: SystemSettings) {

    open fun getPhoneIds() =
        PhoneIds(
            imei = getImei(),
            imsi = getImsi(),
            msisdn = getMsisdn(),
            androidId = getAndroidId(),
            gid = getGid(),
            mccMnc = getMccMnc(),
            spn = getSpn()
        )

    @SuppressLint("HardwareIds")
    private fun getAndroidId() = systemSettings.androidId.orElse(null)
        .sanitize()

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getGid() = context.phoneSubscriberInfo.groupIdLevel1
        .sanitize()

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getImei() = context.phoneSubscriberInfo.imei
        .sanitize()

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getImsi() = context.phoneSubscriberInfo.subscriberId
        .sanitize()

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getMccMnc() = context.phoneSubscriberInfo.simOperator
        .sanitize()

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getMsisdn(): String? {

        // The number is normalised to E.164 with the US region. If formatting returns null, the
        // raw number is kept.
        var msisdn = context.phoneSubscriberInfo.line1Number

        if (msisdn != null) {
            val formatted = PhoneNumberUtils.formatNumberToE164(msisdn, Locale.US.country)
            if (formatted != null) {
                msisdn = formatted
            }
        }

        // Elvis binds tighter than >=, so a null or shorter-than-10 result becomes null. Longer
        // ones keep the last 10 characters, e.g. +15551234567 yields 5551234567.
        return msisdn.sanitize()
            .let { if (it?.length ?: 0 >= 10) it else null }
            ?.let {
                // use only last 10 digits because could be +1 prefixed
                it.substring(it.length-10)
            }
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getSpn() = context.phoneSubscriberInfo.simOperatorName
        .sanitize()

    private companion object
}
