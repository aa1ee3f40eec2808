package app.registration

/**
 * A valid stored auth token as the rest of the app reads it: the token the cloud calls send and
 * the subscriber (msisdn, imsi) it was issued for, which the authenticator compares to detect a
 * SIM swap.
 */
data class AuthSession(
    val token: String,
    val msisdn: String?,
    val imsi: String?,
)
