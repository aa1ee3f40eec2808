/*
 * Builds AES/CBC/PKCS7Padding ciphers and makes random IVs for them. The key is read from
 * keyProvider on every getCipher call, and any failure is rethrown as CipherException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.commons.crypto.CipherException
import errors.throwAs
import javax.crypto.spec.SecretKeySpec

internal class AesCipherProvider(private val cipher: Cipher,
                                 private val keyProvider: () -> ByteArray) {
    /**
     * The iv must be one AES block long, which is what newIv supplies.
     */
    fun getCipher(iv: ByteArray, opMode: Int): javax.crypto.Cipher =
            throwAs(::CipherException) {
                cipher.createCipherWithIv("AES/CBC/PKCS7Padding", SecretKeySpec(keyProvider(), "AES"), iv, opMode)
            }

    // One AES block (16 bytes)
    fun newIv(): ByteArray =
            cipher.randomBytes(16)

    companion object
}
