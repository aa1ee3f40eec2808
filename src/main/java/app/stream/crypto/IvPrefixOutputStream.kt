/*
 * Encrypts written data into the target stream while placing the IV, unencrypted, ahead of the
 * ciphertext. The IV goes out on the first write call and never again, so a stream closed without
 * any write carries no IV prefix.
 */
package app.stream.crypto

import java.io.FilterOutputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream

internal class IvPrefixOutputStream(
    private val ivOutputStream: OutputStream,
    cipher: Cipher,
    iv: ByteArray
) : FilterOutputStream(CipherOutputStream(ivOutputStream, cipher)) {

    /**
     * getAndSet(null) hands the IV to the first caller only. Later writes see null and skip the
     * prefix.
     */
    private val pendingIv = AtomicReference(iv)

    // Writes the IV unencrypted, once, before the first encrypted byte
    private fun writePendingIv() {
        pendingIv.getAndSet(null)?.let {
            ivOutputStream.write(it)
            ivOutputStream.flush()
        }
    }

    override fun write(b: Int) {
        writePendingIv()
        super.write(b)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        writePendingIv()
        super.write(b, off, len)
    }

}
