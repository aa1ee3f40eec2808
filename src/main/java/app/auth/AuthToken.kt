package app.auth

import app.sync.SyncSource
import java.util.Date

/**
 * The stored auth token: what the cloud answered plus when it was generated and the subscriber it
 * was fetched for (messagingToken = msisdn, deviceId = imsi, see RegistrationInfo). Its sync time is
 * its generation time.
 */
data class AuthToken(
    val accessToken: String?,
    val expiresAt: Date?,
    val generatedAt: Date? = null,
    val messagingToken: String? = null,
    val deviceId: String? = null,
) : SyncSource {
    /**
     * Sync age is counted from generation, so a token without generatedAt has no sync time.
     */
    override val syncTime: Date? get() = generatedAt
}
