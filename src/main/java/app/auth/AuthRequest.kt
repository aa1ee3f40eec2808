package app.auth

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The body of an authentication call (/authentication/v5, and /auth/v5 with the GGSN headers).
 * The code names only imei, imsi, msisdn and ipAddress; the other fields and every JSON name are
 * not given by the code and follow the nearest sibling's shape (the registration data and
 * InstructionEntity's snake_case names); the README lists them.
 */
data class AuthRequest(
    @SerializedName("imei") val imei: String?,
    @SerializedName("imsi") val imsi: String?,
    @SerializedName("msisdn") val msisdn: String?,
    @SerializedName("ip_address") val ipAddress: String?,
    @SerializedName("android_id") val androidId: String?,
    @SerializedName("gid") val gid: String?,
    @SerializedName("otp") val otp: String?,
    @SerializedName("client_key") val clientKey: String?,
    @SerializedName("timestamp") val timestamp: Date,
)
