/*
 * Wraps the CryptoFactory to build MACs, SHA-256 digests, ciphers and keys, and turns their
 * failures into CipherException. encodeHMac builds on createMac, sha256Text on sha256, and
 * createCipherWithIv on createCipher; the other methods stand alone.
 */
package com.valsaro.pr.adapt.commons.crypto

import app.crypto2.CryptoFactory
import app.text.ExceptionTranslator
import java.math.BigInteger
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

open class Cipher(private val toolbox: CryptoFactory) {

    /**
     * The raw key bytes are wrapped in a SecretKeySpec named after the same algorithm. Any failure
     * in creating or initialising the Mac becomes a CipherException.
     */
    fun createMac(algorithm: String, key: ByteArray): Mac {
        try {
            return toolbox.createMac(algorithm).apply {
                init(SecretKeySpec(key, algorithm))
            }
        } catch (e: Exception) {
            throw CipherException(e)
        }
    }

    @SuppressWarnings("CatchException")
    fun encodeHMac(key: ByteArray, text: String): ByteArray {
        try {
            val mac = createMac("HmacSHA256", key)
            mac.update(text.toByteArray())
            return mac.doFinal()
        } catch (e: Exception) {
            throw ExceptionTranslator.unwrapAs(e, CipherException::class.java, ::CipherException)
        }
    }

    fun sha256Text(text: String): ByteArray {
        return sha256(text.toByteArray())
    }

    /**
     * Only NoSuchAlgorithmException is translated here; other exceptions propagate unchanged. The
     * digest is 32 bytes for any input length.
     */
    fun sha256(text: ByteArray): ByteArray {
        try {
            val digest = toolbox.createMessageDigest("SHA-256")
            digest.update(text)
            return digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            throw CipherException(e)
        }
    }

    /**
     * The hex is parsed as a base-16 number, whose two's-complement bytes are decoded as UTF-8.
     * For example, "414243" gives bytes 0x41 0x42 0x43, which decode to "ABC". Invalid hex throws
     * NumberFormatException, which is rewrapped.
     */
    fun hexToString(hex: String): String {
        try {
            return String(BigInteger(hex, 16).toByteArray())
        } catch (e: NumberFormatException) {
            throw CipherException(e)
        }
    }

    /**
     * Each call uses a fresh SecureRandom. A count of zero gives an empty array, and a negative
     * count makes the array allocation throw.
     */
    fun randomBytes(numberOfBytes: Int): ByteArray {
        val bytes = ByteArray(numberOfBytes)
        SecureRandom().nextBytes(bytes)
        return bytes
    }

    fun generateKey(algorithm: String, numberOfBits: Int): ByteArray {
        try {
            // Returns only the encoded bytes of the generated key; any factory failure becomes a
            // CipherException.
            return toolbox.createSecretKey(numberOfBits, algorithm, "SHA1PRNG").encoded
        } catch (e: Exception) {
            throw CipherException(e)
        }
    }

    @SuppressWarnings("CatchException")
    fun createCipher(algorithm: String, key: Key, parameterSpec: AlgorithmParameterSpec, mode: Int): javax.crypto.Cipher {
        try {
            return (toolbox.createCipher(algorithm)).let {
                it.init(mode, key, parameterSpec)
                it
            }
        } catch (e: Exception) {
            throw CipherException(e)
        }
    }

    @SuppressWarnings("CatchException")
    fun createCipherWithIv(algorithm: String, key: Key, iv: ByteArray, mode: Int): javax.crypto.Cipher {
        // The IV bytes become an IvParameterSpec, so the errors are the same as in createCipher.
        return createCipher(algorithm, key, IvParameterSpec(iv), mode)
    }

    companion object
}
