package app.auth

import app.sync.SyncSource
import java.util.Date

/**
 * The registration data the next auth sync sends (kept by the auth repository, see
 * AuthSessionRepository.updateSession). authenticationCode is the OTP of the two-factor flow,
 * registrationCode the cloud messaging token the registration is made with. messagingToken and
 * deviceId (the code's names) hold the subscriber, msisdn and imsi: the legacy flow needs them with
 * the IMEI (the authenticator gives the msisdn a fallback so that basic authentication always has
 * one), and the token keeps them for the SIM-swap check. Its sync time is the time of a successful
 * registration.
 */
data class RegistrationInfo(
    val imei: String?,
    val messagingToken: String?,
    val deviceId: String?,
    val androidId: String?,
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
    /**
     * This stays null until registeredAt is set. Copies made before a registration succeeds carry
     * no sync time.
     */
    override val syncTime: Date? get() = registeredAt
}
