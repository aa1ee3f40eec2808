package app.auth

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * What an authentication call answers: the access token and its expiry. The field and JSON names
 * are not given by the code (the README lists them).
 */
data class AuthResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("expires_at") val expiresAt: Date?,
)
