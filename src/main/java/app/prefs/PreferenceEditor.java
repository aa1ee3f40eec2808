/*
 * Write-side operations on a store, each with a choice of asynchronous completion.
 */
package app.prefs;

public interface PreferenceEditor {
    boolean clearAll(boolean async);

    <T> boolean writeValue(String key, T value, boolean async);

    boolean remove(String key, boolean async);
}
