/*
 * Binds one key and value class to a PreferenceStore and routes every operation through the
 * store's reader or editor. A write is skipped when the new value is the same reference as the one
 * currently read. commit asks for an asynchronous write and set for a synchronous one; clear
 * removes the key synchronously.
 */
package app.prefs;

import app.text.Preconditions;

public class SharedPreference<T> implements Preference<T> {
    private final String key;
    private final Class<T> type;
    private final PreferenceStore store;

    public SharedPreference(String key, Class<T> type, PreferenceStore store) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(store);
        
        this.key = key;
        this.type = type;
        this.store = store;
    }

    /**
     * Removes the key through the editor; z selects asynchronous removal.
     */
    private boolean readBoolean(boolean z) {
        return store.editor().remove(key, z);
    }

    private T readValue() {
        return store.reader().read(key, type);
    }

    /**
     * Identity check: set(null) on an absent key reads null, matches it, and returns false without
     * using the editor.
     */
    private boolean writeValue(T th, boolean z) {
        PreferenceEditor editor = store.editor();
        return getValue() != th && editor.writeValue(key, th, z);
    }

    @Override
    public synchronized boolean commit(T th) {
        return writeValue(th, true);
    }

    @Override
    public synchronized boolean isPresent() {
        return store.contains(key);
    }

    @Override
    public T getOrDefault(T t) {
        T readValue = readValue();
        return readValue != null ? readValue : t;
    }

    @Override
    public final synchronized boolean clear() {
        return readBoolean(false);
    }

    @Override
    public T getValue() {
        return readValue();
    }

    @Override
    public synchronized boolean set(T th) {
        return writeValue(th, false);
    }
}
