/*
 * Serves preferences from an encrypted secure store and migrates values into it from two older
 * stores: a plain file and an encrypted file with the same name. All three stores open lazily. The
 * encrypted ones are wrapped in SafePreferencesStorage, so their reads and edits log instead of
 * throwing, though creating them can still throw. getPreference returns a wrapper that picks and
 * migrates its backing preference on first use, then delegates every call to it.
 */
package app.preferences

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.prefs.Preference
import app.prefs.SharedPreference
import app.prefs.SharedPreferenceStore
import java.io.IOException
import java.security.GeneralSecurityException
import logging.Logger

internal class SecurePreferencesStorage(
    context: Context
) : Preferences {

    private val plainStorage by lazy { createPlainStorage(context) }
    private val encryptedStorage by lazy { createEncryptedStorage(context) }
    private val secureStorage by lazy { createSecureStorage(context) }

    /**
     * Old and secure stores are cleared in separate try blocks, so a failure opening or clearing
     * the older ones still lets the secure store be wiped.
     */
    override fun clearAll(commit: Boolean) {
        try {
            plainStorage.editor().clearAll(commit)
            encryptedStorage.editor().clearAll(commit)
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to clear older preferences, reason=$e")
        }
        try {
            secureStorage.editor().clearAll(commit)
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to read key from secure preference, reason=$e")
        }
    }

    override fun <T> getPreference(name: String, tClass: Class<T>): Preference<T> =
        object : Preference<T> {

            // Migration runs on the first call to any member of this particular Preference object,
            // not when getPreference is called.
            private val storage by lazy { openMigratingPreference(name, tClass) }

            override fun isPresent() = storage.isPresent()

            // A null stored value, including a failed logged read, falls back to defaultValue.
            override fun getOrDefault(defaultValue: T) = storage.value ?: defaultValue

            override fun clear() = storage.clear()

            override fun getValue() = storage.value

            override fun set(value: T) = storage.set(value)

            override fun commit(value: T) = storage.commit(value)
        }

    // Moves a value missing from the secure store over from the older stores; falls back to the plain store on failure
    private fun <T> openMigratingPreference(name: String, tClass: Class<T>): Preference<T> {
        // Starts on the plain store, so a failure of the secure store below leaves the preference
        // backed by unencrypted storage.
        var preference: Preference<T> = SharedPreference(name, tClass, plainStorage)
        // Touching secureStorage here may create the master key and open the file, which can
        // throw; the catch then keeps the plain preference.
        try {
            val currentStorage = SharedPreference(name, tClass, secureStorage)
            // The old encrypted store is tried first. A value is copied only when it is non-null
            // and set succeeds, and the old copy is then cleared so it is never migrated twice.
            if (!currentStorage.isPresent()) {
                try {
                    val obsolete = SharedPreference(name, tClass, encryptedStorage)
                    val value = obsolete.value
                    if (value != null && currentStorage.set(value)) {
                        obsolete.clear()
                    }
                } catch (e: Exception) {
                    // A failing old encrypted store is only logged; migration still goes on to the
                    // plain store.
                    Logger.error(TAG, "Failed to read key from encrypted preference, reason=$e")
                }
            }
            // Example: a key held only in the plain store is absent from the secure store and null
            // in the encrypted one, so the plain value is copied and cleared; the next open finds
            // it present and skips both steps.
            if (!currentStorage.isPresent()) {
                val obsolete = preference
                val value = obsolete.value
                if (value != null && currentStorage.set(value)) {
                    obsolete.clear()
                }
            }
            preference = currentStorage
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to read key from secure preference, reason=$e")
        }
        return preference
    }

    /**
     * Both encrypted stores build their key under this same alias with the AES256_GCM scheme.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun createMasterKey(context: Context) =
        MasterKey.Builder(context, "_adapt_security_master_key_")
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

    companion object {
        private val TAG = Logger.tag("SecurePreferences")

        // The plain store opens the same file name as the older encrypted store.
        private fun createPlainStorage(context: Context) =
            SharedPreferenceStore(context, "com.valsaro.pr.adapt.ADAPTCLIENT")

        // Declared as an extension on SecurePreferencesStorage so the companion can call the
        // private instance method createMasterKey.
        private fun SecurePreferencesStorage.createEncryptedStorage(context: Context) =
            SafePreferencesStorage(
                SharedPreferenceStore(
                    EncryptedSharedPreferences.create(
                        context, "com.valsaro.pr.adapt.ADAPTCLIENT", createMasterKey(context),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                )
            )

        // The secure store uses its own file name. Keys use deterministic AES256_SIV so that the
        // same name always maps to the same stored entry, and values use AES256_GCM.
        private fun SecurePreferencesStorage.createSecureStorage(context: Context) =
            SafePreferencesStorage(
                SharedPreferenceStore(
                    EncryptedSharedPreferences.create(
                        context, "com.valsaro.pr.adapt.ADAPTCLIENT.SEC", createMasterKey(context),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                )
            )
    }
}
