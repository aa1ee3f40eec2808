/*
 * Wraps an output stream so that written data is AES-encrypted. The IvPrefixOutputStream receives
 * both the cipher and its IV, and any failure comes out as an IOException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import errors.throwAs
import app.stream.crypto.IvPrefixOutputStream
import app.cache.IoTransform
import java.io.IOException
import java.io.OutputStream
import javax.crypto.Cipher.ENCRYPT_MODE

internal class AesEncryptingTransformer(private val cipherProvider: AesCipherProvider): IoTransform<OutputStream> {

    @Throws(IOException::class)
    override fun transform(input: OutputStream): OutputStream =
        throwAs(::IOException) {
            // A new IV on each call keeps streams under the same key from sharing one.
            val iv = cipherProvider.newIv()
            IvPrefixOutputStream(input, cipherProvider.getCipher(iv, ENCRYPT_MODE), iv)
        }
}
