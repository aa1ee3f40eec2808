/*
 * Wraps a stream for decryption. AesInputStream gets a view capped at the stream's first 16 bytes
 * to read the IV. It then calls back with that IV to decrypt the rest of the same underlying
 * stream.
 */
package app.stream.crypto

import app.cache.IoTransform
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesInputStream
import io.streams.LimitedInputStream
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream

internal class AesInputStreamFactory(private val cipherProvider: AesCipherProvider): IoTransform<InputStream> {

    private fun decryptStream(iv: ByteArray, sourceStream: InputStream): InputStream {
        // An empty IV passes the remaining bytes through undecrypted. Any other IV gets a cipher
        // from the provider in decrypt mode.
        return if (iv.isEmpty()) sourceStream else CipherInputStream(sourceStream, cipherProvider.getCipher(iv, Cipher.DECRYPT_MODE))
    }

    // The first 16 bytes of the input carry the IV
    override fun transform(input: InputStream): InputStream {
        return AesInputStream(LimitedInputStream(input, 16L)) { iv -> decryptStream(iv, input) }
    }

}
