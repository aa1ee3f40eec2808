package app.prefs;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Puts and gets a typed value through SharedPreferences, choosing the accessor by the value's class.
 */
final class PreferenceValues {

    private PreferenceValues() {
    }

    /**
     * Puts the value with the put method of its type; the caller applies or commits the editor.
     */
    @SuppressWarnings("unchecked")
    static <T> void write(SharedPreferences.Editor editor, String key, T value) {
        // A null value reaches the else branch and throws a NullPointerException on getClass().
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The cast is unchecked, so the set's elements are not checked here.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + value.getClass().getName());
        }
    }

    /**
     * Gives null for an absent key, else the stored value read as type (boxed or primitive, as
     * Kotlin's Int::class.java is); as Number, whichever number was put.
     */
    @SuppressWarnings("unchecked")
    static <T> T read(SharedPreferences preferences, String key, Class<T> type) {
        // Checking contains() first makes an absent key give null rather than the accessors' 0,
        // false or null defaults.
        if (!preferences.contains(key)) {
            return null;
        }
        Object value;
        if (type == String.class) {
            value = preferences.getString(key, null);
        } else if (type == Boolean.class || type == boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (type == Integer.class || type == int.class) {
            value = preferences.getInt(key, 0);
        } else if (type == Long.class || type == long.class) {
            value = preferences.getLong(key, 0L);
        } else if (type == Float.class || type == float.class) {
            value = preferences.getFloat(key, 0f);
        } else if (Set.class.isAssignableFrom(type)) {
            value = preferences.getStringSet(key, null);
        } else if (type == Number.class) {
            // getAll() returns the stored object itself. A value put with putLong(5) therefore
            // reads back as Long 5, and a value put with putInt(5) as Integer 5.
            value = preferences.getAll().get(key);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + type.getName());
        }
        return (T) value;
    }
}
