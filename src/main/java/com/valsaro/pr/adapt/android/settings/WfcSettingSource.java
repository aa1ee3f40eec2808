/*
 * Decides which Global setting key, if any, holds the Wi-Fi calling flag.
 * SystemSettings.isWfcEnabled returns empty and setWfcEnabled returns false when this method gives
 * no key.
 */
package com.valsaro.pr.adapt.android.settings;

import app.services.DeviceDetector;
import app.text.Optional;

@SuppressWarnings("WeakerAccess")
public class WfcSettingSource {
    private final DeviceDetector telephony;

    WfcSettingSource(final DeviceDetector deviceDetector) {
        telephony = deviceDetector;
    }

    /**
     * Maybe get the WFC setting name
     *
     * @return Optional setting key
     */
    Optional<String> getWfcSettingKey() {
        // Only device type 3 maps to a key, and every other value gives an empty Optional.
        return Optional.ofNullable(telephony.getDeviceType() == 3
            ? "wfc_ims_enabled" : null);
    }
}
