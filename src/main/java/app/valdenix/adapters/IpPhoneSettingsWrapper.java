/*
 * Reads and writes a vendor "cell only" boolean through a settings class named at construction and
 * reached only by reflection. The key is not fixed: it is read each time from the class's
 * CELL_ONLY static field. It is then used with the class's static getBoolean and putBoolean
 * against the app's ContentResolver. Reflection failures are logged and turned into an empty
 * Optional or false, so callers must handle an unknown state.
 */
package app.valdenix.adapters;

import android.content.ContentResolver;
import android.content.Context;

import app.reflect.Reflection;
import app.text.Optional;
import app.text.Preconditions;
import app.text.Strings;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;
import logging.Logger;

class IpPhoneSettingsWrapper {
    private static final String LOG_TAG = Logger.tag("IPPhoneSettings");
    private final String className;
    private final Context context;

    /**
     * Preconditions.checkNotNull rejects a null class name or context at construction rather than
     * at first use.
     */
    IpPhoneSettingsWrapper(String className, Context context) {
        this.className = Preconditions.checkNotNull(className);
        this.context = Preconditions.checkNotNull(context);
    }

    /**
     * A null return from getBoolean counts as false, since only Boolean.TRUE equals true here.
     */
    private boolean readBoolean(String key, boolean defaultValue) throws ReflectionException {
        Boolean value = (Boolean) Reflection.forName(className)
                .getMethod("getBoolean", ContentResolver.class, String.class, boolean.class)
                .invoke(context.getContentResolver(), key, defaultValue)
                .getTarget();
        return Boolean.TRUE.equals(value);
    }

    /**
     * CELL_ONLY is read as a static field on every call, so the vendor class, not this code,
     * decides which key is used.
     */
    private String getCellOnlyKey() throws ReflectionException {
        return (String) Reflection.forName(className).getField("CELL_ONLY").getTarget();
    }

    private void writeBoolean(String key, boolean value) throws ReflectionException {
        Reflection.forName(className).getMethod("putBoolean", ContentResolver.class, String.class, boolean.class)
                .invoke(context.getContentResolver(), key, value);
    }

    boolean isAvailable() {
        try {
            Reflection.forName(className);
            Logger.verbose(LOG_TAG, "IPPhoneSettings class found.");
            return true;
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, "IPPhoneSettings class not found, error=" + e);
            return false;
        }
    }

    /**
     * Returns empty when the key is null or empty, reflection fails, or the two reads disagree.
     */
    Optional<Boolean> getCellOnly() {
        try {
            String key = getCellOnlyKey();
            if (!Strings.isNullOrEmpty(key)) {
                // only trust the value when it does not depend on the default
                boolean value = readBoolean(key, true);
                // Example: a stored true reads true under either default, giving
                // Optional.of(true). With nothing stored, the reads give true and then false, so
                // the values differ and the method falls through to empty.
                if (value == readBoolean(key, false)) {
                    return Optional.of(value);
                }
            }
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, "Retrieving 'cell only' settings failed:" + e);
        }
        return Optional.empty();
    }

    /**
     * Returns true once putBoolean was invoked without a ReflectionException; any value putBoolean
     * returns is ignored. A null or empty key returns false without writing.
     */
    boolean setCellOnly(boolean enabled) {
        Logger.debug(LOG_TAG, "Setting 'cell only' setting to=", enabled);
        try {
            String key = getCellOnlyKey();
            if (!Strings.isNullOrEmpty(key)) {
                writeBoolean(key, enabled);
                return true;
            }
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, "Enable failed: " + e);
        }
        return false;
    }

}
