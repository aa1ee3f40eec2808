package crypto

import app.cache.StreamTransformers
import app.stream.crypto.SplitBase64OutputStreamFactory
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Encrypts the OTP nonce (OtpWorker) with the device key.
 *
 * A guess: the code leaves the nonce's wire format unknown. This takes the nearest sibling, the
 * encrypted gateway body (GatewayServiceClient.withAesKey): AES/CBC under the key with a fresh IV
 * written before the ciphertext, the whole Base64-encoded (NO_WRAP, split at 24 as the body is).
 * The key is the repository key as Deployment.fetchKey gives it (already decoded from its stored Base64).
 */
object NonceEncryptor {

    /**
     * The Base64 text (as bytes) of [data] encrypted under [key].
     */
    fun encrypt(cipher: Cipher, key: ByteArray, data: ByteArray): ByteArray {
        // Built per call around the given key; the lambda hands back that same array.
        val provider = AesCipherProvider(cipher) { key }
        val output = ByteArrayOutputStream()
        StreamTransformers.builder<OutputStream>()
            .add(SplitBase64OutputStreamFactory(2, 24))
            .add(AesEncryptingTransformer(provider))
            .build()
            .transform(output)
            .use { it.write(data) }
        // Read only after use has closed the chain, so whatever the streams hold back until close
        // is in output.
        return output.toByteArray()
    }
}
