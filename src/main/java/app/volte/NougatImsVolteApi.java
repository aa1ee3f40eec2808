/*
 * Controller variant that overrides only getStatus; the write paths and the support check are
 * inherited unchanged.
 */
package app.volte;

import android.annotation.TargetApi;
import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import app.services.ContextExtensionsKt;

import logging.Logger;

/**
 * Reads status from the IMS settings first and falls back to the system setting.
 */
@TargetApi(24)
public class NougatImsVolteApi extends BaseImsVolteApi {
    private static final String TAG2 = Logger.tag("VoLteImsNougatServices");

    NougatImsVolteApi(Context context, SystemSettings settings) {
        super(context, settings);
    }

    @Override
    VoLteStatus getStatus() {
        try {
            // Any exception, not just ImsManagerException, triggers the fallback to the system
            // VoLTE property, which can itself give UNDEFINED.
            return ContextExtensionsKt.getImsSettings(context).isVoLteEnabled() ? VoLteStatus.ON : VoLteStatus.OFF;
        } catch (Exception e) {
            Logger.warn(TAG2, "Failed to get VoLte status from IMS: " + e);
            return super.getStatus();
        }
    }

}
