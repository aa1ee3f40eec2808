package app.valdenix.adapters;

import android.content.Context;

/**
 * Static helper for creating the wrapper with the context it needs.
 */
public abstract class WfcPhoneSettingsProvider implements b3.f_2<WfcPhoneSettingsWrapper> {
    public static WfcPhoneSettingsWrapper create(Context context) {
        return new WfcPhoneSettingsWrapper(context);
    }
}
