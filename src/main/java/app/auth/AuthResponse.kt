package app.auth

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * What an authentication call answers: the access token, its expiry and the subscriber the cloud
 * identified. The field and JSON names are not given by the code (the README lists them).
 */
data class AuthResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("expires_at") val expiresAt: Date?,
    @SerializedName("msisdn") val msisdn: String?,
    @SerializedName("imsi") val imsi: String?,
)
