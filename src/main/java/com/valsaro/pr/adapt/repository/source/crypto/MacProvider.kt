/*
 * Creates an HmacSHA256 Mac from the stored key through Cipher, and rethrows any failure as a
 * CipherException.
 */
package com.valsaro.pr.adapt.repository.source.crypto

import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.commons.crypto.CipherException
import errors.throwAs

internal class MacProvider(private val cipher: Cipher, private val key: ByteArray) {
    @Throws(CipherException::class)
    fun createMac() =
        throwAs(::CipherException) { cipher.createMac("HmacSHA256", key) }

    companion object
}
