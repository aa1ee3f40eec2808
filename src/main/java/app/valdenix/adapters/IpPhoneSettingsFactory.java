/*
 * Builds IpPhoneSettingsWrapper instances, each bound to one of two vendor settings class names,
 * and returns a new wrapper for the given Context on every call. Whether the class exists is not
 * checked until the wrapper uses it.
 */
package app.valdenix.adapters;

import android.content.Context;

public class IpPhoneSettingsFactory {

    IpPhoneSettingsFactory() {
    }

    IpPhoneSettingsWrapper newLgIpPhoneSettings(Context context) {
        return new IpPhoneSettingsWrapper("com.lge.ipphone.IPPhoneSettings", context);
    }

    IpPhoneSettingsWrapper newMovialIpPhoneSettings(Context context) {
        return new IpPhoneSettingsWrapper("com.movial.ipphone.IPPhoneSettings", context);
    }

}
