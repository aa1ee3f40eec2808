package app.registration

/**
 * The identifiers the authenticator collects for one authentication (basic or two-factor); the
 * auth repository keeps them as its registration info for the next sync.
 */
data class RegistrationData(
    val imei: String,
    val imsi: String?,
    val msisdn: String?,
    val android: String?,
    val cloudMessagingToken: String? = null,
    val gid: String? = null,
    val oemVersion: String? = null,
    val model: String? = null,
    val adaptVersion: Long = 0L,
    val apiLevel: Int = 0,
    val otp: String? = null,
)
