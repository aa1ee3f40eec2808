/*
 * VolteApi that reads and writes the system VoLTE property directly through SystemSettings,
 * treating a missing property as unsupported.
 */
package app.volte;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import logging.Logger;

import app.text.OptionalValue;

class ZteVolteApi implements VolteApi {
    private static final String TAG = Logger.tag("VoLteZTEApi");
    private final SystemSettings settings;

    ZteVolteApi(SystemSettings settings) {
        this.settings = settings;
    }

    private boolean applyState(boolean enabled) {
        Logger.debug(TAG, "setVoLteEnabled ", enabled);
        // isSupported calls getStatus, so the property is read here and the write is refused when
        // it is missing; a write that would leave the value unchanged still goes through.
        if (!isSupported()) {
            Logger.debug(TAG, "Unable to set VoLte state - VoLte is unavailable.");
            return false;
        }
        return settings.setVoLTE(enabled);
    }

    @Override
    public boolean enable() {
        return applyState(true);
    }

    @Override
    public boolean disable() {
        return applyState(false);
    }

    @Override
    public VoLteStatus getStatus() {
        final OptionalValue<Boolean> voLTE = settings.isVoLTE();
        if (!voLTE.isPresent()) {
            Logger.verbose(TAG, "VoLTE setting not found.");
            return VoLteStatus.UNDEFINED;
        }

        return voLTE.get() ? VoLteStatus.ON : VoLteStatus.OFF;
    }

    @Override
    public boolean isSupported() {
        // Support equals a defined property, so a device where the setting exists but is false
        // still counts as supported.
        boolean isSupported = getStatus() != VoLteStatus.UNDEFINED;
        Logger.debug(TAG, "Api supported=", isSupported);
        return isSupported;
    }
}
