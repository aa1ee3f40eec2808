/*
 * VolteApi backed by an HTC SIP presence configure service. Enable and disable query the current
 * state first and only write when it differs, reporting true in both cases. Any exception from the
 * service is logged and turned into false or an UNDEFINED status.
 */
package app.volte;

import androidx.core.util.Preconditions;

import com.htc.eab.sippresenceservice.service.ISipPresenceConfigureService;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import logging.Logger;

class HtcVolteApi implements VolteApi {
    private static final String TAG = Logger.tag("VoLteHTCApi");
    private final ISipPresenceConfigureService service;

    HtcVolteApi(ISipPresenceConfigureService service) {
        // A null service fails here at construction, not on the first call.
        this.service = Preconditions.checkNotNull(service);
    }

    @Override
    public boolean enable() {
        try {
            if (!service.isVolteEnabled()) {
                Logger.debug(TAG, "Turning VoLte on");
                service.setVolteEnable(true);
            } else {
                Logger.debug(TAG, "VoLte is already turned on");
            }
            return true;
        } catch (Exception e) {
            Logger.verbose(TAG, "Exception occurred while turning VoLte on", e);
        }
        return false;
    }

    @Override
    public boolean disable() {
        try {
            if (service.isVolteEnabled()) {
                Logger.debug(TAG, "Turning VoLte off");
                service.setVolteEnable(false);
            } else {
                Logger.debug(TAG, "VoLte is already turned off");
            }
            return true;
        } catch (Exception e) {
            Logger.verbose(TAG, "Exception occurred while turning VoLte off", e);
        }
        return false;
    }

    @Override
    public VoLteStatus getStatus() {
        try {
            return service.isVolteEnabled() ? VoLteStatus.ON : VoLteStatus.OFF;
        } catch (Exception e) {
            Logger.verbose(TAG, "Exception occurred while checking if VoLte status", e);
        }
        // Reached only when isVolteEnabled throws; a normal answer is always ON or OFF.
        return VoLteStatus.UNDEFINED;
    }

    @Override
    public boolean isSupported() {
        try {
            // Support means only that the provisioning query returns without throwing; its value
            // is logged but not checked, so a false result still counts as supported.
            Logger.verbose(TAG, "isVoLteProvisioned value: ", service.isVolteProvisioned());
            return true;
        } catch (Exception e) {
            Logger.verbose(TAG, "Exception occurred while checking if VoLte is supported", e);
            return false;
        }
    }
}
