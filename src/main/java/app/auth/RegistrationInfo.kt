package app.auth

import app.sync.SyncSource
import java.util.Date

/**
 * The registration data the next auth sync sends (kept by the auth repository, see
 * AuthSessionRepository.updateSession). authenticationCode is the OTP of the two-factor flow;
 * registrationCode is the cloud messaging token the registration is made with, messagingToken and
 * deviceId are the messaging token and Android id of the legacy flow. Its sync time is the time of
 * a successful registration.
 */
data class RegistrationInfo(
    val imei: String?,
    val imsi: String?,
    val msisdn: String?,
    val deviceId: String?,
    val messagingToken: String?,
    val gid: String?,
    val oemVersion: String?,
    val model: String?,
    val adaptVersion: Long,
    val apiLevel: Int,
    val authenticationCode: String?,
    val registrationCode: String?,
    val ipAddress: String? = null,
    val registeredAt: Date? = null,
) : SyncSource {
    override val syncTime: Date? get() = registeredAt
}
