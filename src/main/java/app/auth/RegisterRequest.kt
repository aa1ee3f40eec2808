package app.auth

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The body of a registration call (/registration/v5), sent before the OTP of the two-factor flow.
 * The code names only imei and messagingToken; the other fields and every JSON name are not given
 * by the code and follow the registration data the authenticator collects; the README lists them.
 */
data class RegisterRequest(
    @SerializedName("imei") val imei: String?,
    @SerializedName("imsi") val imsi: String?,
    @SerializedName("msisdn") val msisdn: String?,
    @SerializedName("android_id") val androidId: String?,
    @SerializedName("cm_token") val messagingToken: String?,
    @SerializedName("gid") val gid: String?,
    @SerializedName("oem_version") val oemVersion: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("adapt_version") val adaptVersion: Long,
    @SerializedName("api_level") val apiLevel: Int,
    @SerializedName("client_key") val clientKey: String?,
    @SerializedName("timestamp") val timestamp: Date,
)
