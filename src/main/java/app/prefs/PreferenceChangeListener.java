/*
 * Callback that receives the store and the key whose value changed.
 */
package app.prefs;

public interface PreferenceChangeListener {
    void onPreferenceChanged(PreferenceStore store, String key);
}
