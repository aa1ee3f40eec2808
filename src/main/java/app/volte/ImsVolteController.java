/*
 * Shared VoLTE backend over the IMS settings reached through the Context and over SystemSettings.
 * Status comes from the system VoLTE property, while support and the two write paths use the IMS
 * settings. Each write catches only ImsManagerException and returns false, so any other exception
 * reaches the caller. Subclasses may override getStatus, as NougatImsVolteApi does.
 */
package app.volte;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import app.services.ContextExtensionsKt;

import logging.Logger;

import app.text.OptionalValue;

public abstract class ImsVolteController {
    private static final String TAG = Logger.tag("VoLteImsServices");
    final Context context;
    private final SystemSettings settings;

    ImsVolteController(Context context, SystemSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Produces quoted labels such as 'on' for log messages.
     */
    static String stateToString(boolean state) {
        return state ? "'on'" : "'off'";
    }

    VoLteStatus getStatus() {
        OptionalValue<Boolean> voLTE = settings.isVoLTE();
        Logger.info(TAG, "VoLTE settings property value: ", voLTE);
        // A missing property maps to UNDEFINED; a present true or false maps to ON or OFF.
        return voLTE.isPresent()
                ? voLTE.get() ? VoLteStatus.ON : VoLteStatus.OFF
                : VoLteStatus.UNDEFINED;
    }

    boolean isSupported() {
        boolean supported = ContextExtensionsKt.getImsSettings(context).isVoLteSupported();
        Logger.info(TAG, "is VoLTE supported: ", supported);
        return supported;
    }

    /**
     * Applies the state only to the default subscriber, whereas setState calls setVoLteEnabled;
     * CoolpadVolteApi uses this path and ImsServiceVolteApi the other.
     */
    boolean setDefaultSubscriberState(boolean state) {
        Logger.info(TAG, "Switching VoLte state for default subscriber to: ", stateToString(state));
        try {
            ContextExtensionsKt.getImsSettings(context).setVoLteEnabledForDefaultSubscriber(state);
            Logger.debug(TAG, "Switching VoLte state succeeded");
            return true;
        } catch (ImsManagerException e) {
            Logger.error(TAG, "Failed to enable VoLte", e);
        }

        return false;
    }

    boolean setState(boolean state) {
        Logger.info(TAG, "Switching VoLte state to: ", stateToString(state));
        try {
            ContextExtensionsKt.getImsSettings(context).setVoLteEnabled(state);
            Logger.debug(TAG, "Switching VoLte state succeeded");
            return true;
        } catch (ImsManagerException e) {
            Logger.error(TAG, "Failed to enable VoLte", e);
        }

        return false;
    }
}
