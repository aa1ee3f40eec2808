/*
 * VolteApi that switches VoLTE in two steps, first the IMS setting for the default subscriber and
 * then the system setting, and reads status and support from the shared ImsVolteController.
 */
package app.volte;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import logging.Logger;

class CoolpadVolteApi implements VolteApi {
    private static final String TAG = Logger.tag("VoLteCoolpadApi");
    private final ImsVolteController volteSettings;
    private final SystemSettings settings;

    CoolpadVolteApi(ImsVolteController volteSettings, SystemSettings settings) {
        this.volteSettings = volteSettings;
        this.settings = settings;
    }

    private boolean applyState(boolean enabled) {
        Logger.info(TAG, "Changing VoLTE state to ", ImsVolteController.stateToString(enabled));
        // Short-circuit: if the IMS switch fails, settings.setVoLTE is never called and false is
        // returned; if the IMS switch succeeds but the system write fails, the IMS change stays in
        // place.
        boolean result = volteSettings.setDefaultSubscriberState(enabled)
                && settings.setVoLTE(enabled);

        Logger.info(TAG, "Changing VoLTE state to ", ImsVolteController.stateToString(enabled), " ",
                result ? "succeed" : "failed");

        return result;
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
        return volteSettings.getStatus();
    }

    @Override
    public boolean isSupported() {
        return volteSettings.isSupported();
    }
}
