/*
 * Bundles a store's editor and reader with a presence test for keys.
 */
package app.prefs;

public interface PreferenceStore {
    PreferenceEditor editor();

    PreferenceReader reader();

    boolean contains(String key);
}
