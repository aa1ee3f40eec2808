package app.crypto2

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

/**
 * Central crypto utility methods to abstract the various checked exceptions
 * that can be thrown when creating the various crypto classes
 */
open class CryptoFactory {

    /**
     * Helper to create a [Cipher] based on the [transformation]
     */
    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun createCipher(transformation: String): Cipher =
        Cipher.getInstance(transformation)

    /**
     * Helper to create a [Mac] based on the [algorithm]
     */
    @Throws(NoSuchAlgorithmException::class)
    fun createMac(algorithm: String): Mac =
        Mac.getInstance(algorithm)

    /**
     * Helper to create a [MessageDigest] based on the [algorithm]
     */
    @Throws(NoSuchAlgorithmException::class)
    open fun createMessageDigest(algorithm: String): MessageDigest =
        MessageDigest.getInstance(algorithm)

    /**
     * Helper to create a [SecretKey] based on the [secretKeySize], [keyAlgorithm]
     * and [randomAlgorithm]
     */
    @Throws(NoSuchAlgorithmException::class)
    open fun createSecretKey(
        secretKeySize: Int,
        keyAlgorithm: String,
        randomAlgorithm: String
    ): SecretKey {
        // secretKeySize is in bits and algorithm-specific, e.g. 256 for AES. An unsupported size
        // throws the unchecked InvalidParameterException.
        val keyGen: KeyGenerator = KeyGenerator.getInstance(keyAlgorithm)
        // An unknown randomAlgorithm also throws NoSuchAlgorithmException, so a failure here may
        // come from either name.
        keyGen.init(secretKeySize, SecureRandom.getInstance(randomAlgorithm))

        // Generate the secret key.
        return keyGen.generateKey()
    }
}
