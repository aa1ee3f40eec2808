/*
 * Static creator that returns a new WfcPhoneSettingsWrapper bound to the given Context on every
 * call.
 */
package app.valdenix.adapters;

import android.content.Context;

import dagger.internal.Factory;

public abstract class WfcPhoneSettingsProvider implements Factory<WfcPhoneSettingsWrapper> {
    public static WfcPhoneSettingsWrapper create(Context context) {
        return new WfcPhoneSettingsWrapper(context);
    }
}
