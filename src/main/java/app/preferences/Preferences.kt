package app.preferences

import app.prefs.Preference

/**
 * The app's key-value settings store (SecurePreferencesStorage): one typed [Preference] per key.
 */
interface Preferences {

    fun <T> getPreference(name: String, tClass: Class<T>): Preference<T>

    /**
     * Removes every stored value; with commit the removal is written at once, otherwise in the
     * background.
     */
    fun clearAll(commit: Boolean)

    /**
     * The same typed preference as [getPreference].
     */
    fun <T> preference(name: String, tClass: Class<T>): Preference<T> = getPreference(name, tClass)

    /**
     * Marking the store uninitialized wipes what it holds (RepositoryCleaner does so before a
     * reset), so the next start finds no stored state, as on a first start.
     */
    fun setInitialized(initialized: Boolean) {
        // Only false clears anything. It commits synchronously, so the wipe is on disk before a
        // reset goes on. True does nothing.
        if (!initialized) clearAll(true)
    }
}
