/*
 * Supplies the key for repository storage. getKey reads the Base64 text stored under the
 * preference client_key, or creates and stores a new 256-bit AES key when none is stored, then
 * decodes it to raw bytes.
 */
package com.valsaro.pr.adapt.data

import android.util.Base64
import app.prefs.Preference
import app.preferences.Preferences
import app.sync.KeyStore
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.RepositoryException
import logging.Logger

/**
 * Stores the repository key Base64-encoded in the preferences and generates a new one when none is stored.
 */
class RepositoryKeyStorage(
        private val preferences: Preferences,
        private val cipher: Cipher
) : KeyStore {

    companion object {
        private val TAG = Logger.tag("RepositoryKeyStorage")
    }

    private val keyCache = preferences.getPreference<String>("client_key", String::class.java)

    @Throws(RepositoryException::class)
    override fun getKey(): ByteArray {
        val encodedKey = loadOrGenerateKey()
        return decodeKey(encodedKey, keyCache)
    }

    /**
     * Invalid Base64 clears the stored preference before raising RepositoryException, so the
     * unreadable value is not kept.
     */
    private fun decodeKey(s: String, cache: Preference<String>): ByteArray {
        try {
            return Base64.decode(s, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            Logger.error(TAG, "Failed to decode client key", e)
            cache.clear()
            throw RepositoryException("Failed to decode client key", e)
        }
    }

    @Throws(RepositoryException::class)
    fun loadOrGenerateKey(): String {
        return keyCache.value?.let { s ->
            s
        } ?: kotlin.run {
            generateKey()
        }
    }

    private fun generateKey(): String {
        try {
            Logger.debug(TAG, "Generating new repository key")
            // NO_WRAP keeps the encoded key on a single line; the stored text is exactly what
            // decodeKey later reads.
            val encodedKey = cipher.generateKey("AES", 256)
            val string = Base64.encodeToString(encodedKey, Base64.NO_WRAP)
            // Saved before returning, so later calls load this key instead of generating another.
            keyCache.set(string)
            return string
        } catch (e: Exception) {
            throw RepositoryException("Failed to generate client id", e)
        }
    }

}
