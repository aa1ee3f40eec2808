/*
 * Reaches the HTC WFCPhoneSettings class through reflection and uses the stored Context's
 * ContentResolver for its static putInt. One method only probes whether the class loads. The other
 * writes an integer setting and reports success as a boolean, so a missing class or method and a
 * refused write all come back as false.
 */
package app.valdenix.adapters;

import android.content.ContentResolver;
import android.content.Context;

import app.reflect.Reflection;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;
import logging.Logger;

/**
 * Accessor class for HTC WFC phone settings API.
 */
public class WfcPhoneSettingsWrapper {
    private static final String LOG_TAG = Logger.tag("HtcWFCPhoneSettings");

    private final Context context;

    WfcPhoneSettingsWrapper(Context context) {
        this.context = context;
    }

    /**
     * Loading the class is the whole test; whether putInt exists is not known until
     * putPreferredOption runs.
     */
    boolean isWfcSettingsAvailable() {
        try {
            Reflection.forName("com.htc.wfcphone.WFCPhoneSettings");
            Logger.debug(LOG_TAG, "WFC settings class is available");
            return true;
        } catch (ReflectionException e) {
            Logger.info(LOG_TAG, "WFC settings class is not available", e);
            return false;
        }
    }

    /**
     * Returns true only when putInt returns Boolean.TRUE; a null or false result and any
     * ReflectionException give false. The key comes from the caller, and HtcValdeNixApi passes
     * PREFERRED_OPTION.
     */
    boolean putPreferredOption(String key, int value) {
        Logger.debug(LOG_TAG, "PutInt, key=", key, ", value=", value);
        try {
            Boolean result = (Boolean) Reflection.forName("com.htc.wfcphone.WFCPhoneSettings")
                    .getMethod("putInt", ContentResolver.class, String.class, int.class)
                    .invoke(context.getContentResolver(), key, value)
                    .getTarget();
            Logger.debug(LOG_TAG, "setPreferredOption() returns: ", Boolean.TRUE.equals(result));
            return Boolean.TRUE.equals(result);
        } catch (ReflectionException e) {
            Logger.error(LOG_TAG, "setPreferredOption() FAILED!", e);
            return false;
        }
    }

}
