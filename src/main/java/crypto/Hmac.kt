package crypto

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA256, the MAC the app uses for its signed cloud traffic.
 */
object Hmac {

    private const val ALGORITHM = "HmacSHA256"

    /**
     * The MAC of the UTF-8 bytes of [message] under [key].
     */
    fun compute(message: String, key: ByteArray): ByteArray =
        Mac.getInstance(ALGORITHM).run {
            // A new Mac on each call, so concurrent callers share no Mac state.
            init(SecretKeySpec(key, ALGORITHM))
            doFinal(message.toByteArray(Charsets.UTF_8))
        }
}
