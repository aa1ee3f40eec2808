package mapper

import app.auth.AuthRequest
import app.auth.AuthResponse
import app.auth.AuthToken
import app.auth.RegisterRequest
import app.auth.RegistrationInfo
import app.registration.AuthSession
import app.registration.RegistrationData
import java.util.Date

/**
 * Maps between the auth repository's stored shapes, the requests it sends and what it hands out.
 */
object AuthMapper {

    /**
     * A null access token becomes an empty string. The token's messagingToken fills msisdn and its
     * deviceId fills imsi.
     */
    fun toSession(token: AuthToken): AuthSession =
        AuthSession(token.accessToken.orEmpty(), msisdn = token.messagingToken, imsi = token.deviceId)

    /**
     * The names cross over: messagingToken holds the msisdn, deviceId the imsi, registrationCode
     * the cloud messaging token and authenticationCode the otp.
     */
    fun toRegistrationInfo(data: RegistrationData): RegistrationInfo =
        RegistrationInfo(
            imei = data.imei,
            messagingToken = data.msisdn,
            deviceId = data.imsi,
            androidId = data.android,
            gid = data.gid,
            oemVersion = data.oemVersion,
            model = data.model,
            adaptVersion = data.adaptVersion,
            apiLevel = data.apiLevel,
            authenticationCode = data.otp,
            registrationCode = data.cloudMessagingToken,
        )

    /**
     * Undoes the crossings of toRegistrationInfo. The caller supplies the timestamp and the
     * encoded key, and the key may be null.
     */
    fun toAuthRequest(info: RegistrationInfo, timestamp: Date, encodedKey: String?): AuthRequest =
        AuthRequest(
            imei = info.imei,
            imsi = info.deviceId,
            msisdn = info.messagingToken,
            ipAddress = info.ipAddress,
            androidId = info.androidId,
            gid = info.gid,
            otp = info.authenticationCode,
            clientKey = encodedKey,
            timestamp = timestamp,
        )

    /**
     * The request's messagingToken comes from registrationCode, not from info.messagingToken,
     * which holds the msisdn.
     */
    fun toRegisterRequest(info: RegistrationInfo, timestamp: Date, encodedKey: String?): RegisterRequest =
        RegisterRequest(
            imei = info.imei,
            imsi = info.deviceId,
            msisdn = info.messagingToken,
            androidId = info.androidId,
            messagingToken = info.registrationCode,
            gid = info.gid,
            oemVersion = info.oemVersion,
            model = info.model,
            adaptVersion = info.adaptVersion,
            apiLevel = info.apiLevel,
            clientKey = encodedKey,
            timestamp = timestamp,
        )

    /**
     * Only the access token and its expiry are kept.
     */
    fun toAuthToken(response: AuthResponse): AuthToken =
        AuthToken(
            accessToken = response.accessToken,
            expiresAt = response.expiresAt,
        )
}
