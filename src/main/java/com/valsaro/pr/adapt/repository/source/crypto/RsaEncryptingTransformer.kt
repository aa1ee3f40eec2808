/*
 * Wraps an output stream in a CipherOutputStream that RSA-encrypts whatever is written, and
 * rethrows setup failures as IOException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import errors.throwAs
import app.cache.IoTransform
import java.io.IOException
import java.io.OutputStream
import javax.crypto.Cipher.ENCRYPT_MODE
import javax.crypto.CipherOutputStream

internal class RsaEncryptingTransformer(private val cipherProvider: RsaCipherProvider): IoTransform<OutputStream> {
    @Throws(IOException::class)
    override fun transform(input: OutputStream): OutputStream =
            throwAs(::IOException) { CipherOutputStream(input, cipherProvider.getCipher(ENCRYPT_MODE)) }
}
