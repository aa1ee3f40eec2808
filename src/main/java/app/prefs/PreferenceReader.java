/*
 * Typed read of one key; the class argument sets the returned type.
 */
package app.prefs;

public interface PreferenceReader {
    <T> T read(String key, Class<T> cls);
}
