/*
 * Controls Wi-Fi calling on LG devices. It prefers the WFC flag in SystemSettings and falls back
 * to the inherited ValdeNixBaseApi logic, which receives an IpPhoneSettingsWrapper for the LG
 * settings class. A SecurityException on read or write is logged and treated like an absent
 * setting. Each public method tries the system setting first and delegates to the superclass only
 * when the setting cannot be read or written.
 */
package app.valdenix.adapters;

import android.content.Context;

import app.services.DeviceDetector;
import app.text.Optional;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import logging.Logger;

public class LgValdeNixApi extends ValdeNixBaseApi {
    private static final String LOG_TAG = Logger.tag("ValdeNixLgApi");

    private final SystemSettings systemSettings;
    private final DeviceDetector deviceDetector;

    LgValdeNixApi(Context context,
                     SystemSettings systemSettings,
                     DeviceDetector deviceDetector,
                     IpPhoneSettingsFactory ipPhoneFactory) {
        super(ipPhoneFactory.newLgIpPhoneSettings(context));
        this.systemSettings = systemSettings;
        this.deviceDetector = deviceDetector;
    }

    /**
     * Turns a SecurityException into an empty Optional, so denied access and a missing value look
     * alike to every caller.
     */
    private Optional<Boolean> readValdeNixSetting() {
        try {
            return systemSettings.isWfcEnabled();
        } catch (SecurityException e) {
            Logger.error(LOG_TAG, "Wifi calling setting not accessible: " + e);
            return Optional.empty();
        }
    }

    /**
     * Returns false both on denied access and when SystemSettings itself reports failure.
     */
    private boolean writeWfcEnabled(boolean enable) {
        try {
            return systemSettings.setWfcEnabled(enable);
        } catch (SecurityException e) {
            Logger.error(LOG_TAG, "Cannot write property: " + e);
            return false;
        }
    }

    @Override
    public boolean isApiAvailable() {
        // Only device type 3 can be declared available from the system setting alone; on other
        // types, or when the setting is absent, the superclass decides.
        if (deviceDetector.getDeviceType() == 3) {
            if (readValdeNixSetting().isPresent()) {
                Logger.debug(LOG_TAG, "Ims property available");
                return true;
            }
        }
        boolean available = super.isApiAvailable();
        Logger.debug(LOG_TAG, "Api available=", available);
        return available;
    }

    @Override
    public boolean isEnabled() throws ImsManagerException {
        Logger.debug(LOG_TAG, "Checking ValdeNix state");
        // A readable system value wins; only an absent or unreadable one defers to the superclass.
        Boolean enabled = readValdeNixSetting().orElse(null);
        if (enabled != null) {
            return enabled;
        }
        return super.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) throws ImsManagerException {
        // When the setting cannot be read or the write returns false, the change goes through the
        // inherited path instead.
        if (readValdeNixSetting().isPresent() && writeWfcEnabled(enabled)) {
            Logger.debug(LOG_TAG, "Changed ValdeNix state to=", enabled);
        } else {
            super.setEnabled(enabled);
        }
    }



}
