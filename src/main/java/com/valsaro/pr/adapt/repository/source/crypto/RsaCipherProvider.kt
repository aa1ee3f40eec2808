/*
 * Creates RSA ciphers with OAEP padding for the stored key in the requested mode, and rethrows
 * failures as CipherException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.commons.crypto.CipherException
import errors.throwAs
import java.security.Key
import javax.crypto.spec.OAEPParameterSpec

internal class RsaCipherProvider(private val cipher: Cipher, private val key: Key) {
    @Throws(CipherException::class)
    fun getCipher(opMode: Int): javax.crypto.Cipher =
        throwAs(::CipherException) { cipher.createCipher("RSA/ECB/OAEPPadding", key, OAEPParameterSpec.DEFAULT, opMode) }

    companion object
}
