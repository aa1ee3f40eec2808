/*
 * Implements PreferenceStore over one Android SharedPreferences file. The inner editor and reader
 * are created once per store and returned on every call. Writes choose apply or commit from the
 * async flag, a null value becomes a removal, and typed conversion goes to PreferenceValues.
 * Change callbacks are forwarded to each listener in the listeners set, together with this store
 * and the changed key.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import app.text.Preconditions;
import androidx.collection.ArraySet;

public class SharedPreferenceStore implements PreferenceStore {
    private final Set<PreferenceChangeListener> listeners = Collections.synchronizedSet(new ArraySet<>());
    /**
     * Adapts Android's change callback to notifyListeners.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, str) -> notifyListeners(sharedPreferences, str);
    private final SharedPreferences preferences;
    private final PreferenceReader reader = new ValueReader();
    private final PreferenceEditor editor = new ValueEditor();

    private class ValueEditor implements PreferenceEditor {
        /**
         * Always reports true; in the synchronous case the commit result is ignored.
         */
        @Override
        @SuppressLint({"ApplySharedPref"})
        public boolean clearAll(boolean async) {
            SharedPreferences.Editor edit = getPreferences(SharedPreferenceStore.this).edit();
            edit.clear();
            if (async) {
                edit.apply();
            } else {
                edit.commit();
            }
            return true;
        }

        @Override
        @SuppressLint({"ApplySharedPref"})
        public <T> boolean writeValue(String key, T value, boolean async) {
            // Example: writeValue("k", null, false) on a file without "k" goes to remove and
            // returns false.
            if (value == null) {
                return remove(key, async);
            }
            SharedPreferences.Editor edit = getPreferences(SharedPreferenceStore.this).edit();
            PreferenceValues.write(edit, key, value);
            if (async) {
                edit.apply();
            } else {
                return edit.commit();
            }
            // apply gives no result, so asynchronous writes always report true.
            return true;
        }

        @Override
        public boolean remove(String key, boolean async) {
            // An absent key returns false in either mode, without opening an editor.
            if (!getPreferences(SharedPreferenceStore.this).contains(key)) {
                return false;
            }
            SharedPreferences.Editor edit = getPreferences(SharedPreferenceStore.this).edit();
            edit.remove(key);
            // Asynchronous removal reports true as soon as the key was found.
            if (async) {
                edit.apply();
                return true;
            }
            return edit.commit();
        }
    }

    private final class ValueReader implements PreferenceReader {
        private ValueReader() {
        }

        @Override
        public <T> T read(String key, Class<T> type) {
            return PreferenceValues.read(getPreferences(SharedPreferenceStore.this), key, type);
        }
    }

    public SharedPreferenceStore(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        this(context.getSharedPreferences(name, 0));
    }

    /**
     * Static accessor that the inner editor and reader use to reach the preferences field.
     */
    static SharedPreferences getPreferences(SharedPreferenceStore sharedPreferenceStore) {
        return sharedPreferenceStore.preferences;
    }

    /**
     * The SharedPreferences argument is ignored; listeners receive this store instead.
     */
    private void notifyListeners(SharedPreferences sharedPreferences, String str) {
        for (PreferenceChangeListener onPreferenceChanged : listeners) {
            onPreferenceChanged.onPreferenceChanged(this, str);
        }
    }

    @Override
    public PreferenceEditor editor() {
        return editor;
    }

    @Override
    public PreferenceReader reader() {
        return reader;
    }

    @Override
    public boolean contains(String key) {
        Preconditions.checkNotNull(key);
        return preferences.contains(key);
    }

    public SharedPreferenceStore(SharedPreferences preferences) {
        Preconditions.checkNotNull(preferences);
        this.preferences = preferences;
    }
}
