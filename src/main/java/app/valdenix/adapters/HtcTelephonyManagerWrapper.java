/*
 * Reaches com.htc.service.HtcTelephonyManager only through reflection, so the app runs whether or
 * not the class exists. Each read or write names a generic getter or setter and a string key, then
 * goes through sendRequest. sendRequest fetches the default instance, invokes the method with the
 * key and an optional Bundle, and returns the Bundle it gets back. A reflection failure is logged
 * and becomes null, which callers receive as an empty Optional. isWfcAvailable only checks that
 * the class loads; it does not check for the methods.
 */
package app.valdenix.adapters;

import android.os.Bundle;

import app.reflect.Reflection;
import app.services.IntentDumper;
import app.text.Optional;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;
import logging.Logger;

public class HtcTelephonyManagerWrapper {
    private static final String LOG_TAG = Logger.tag("HtcTelephonyManager");

    HtcTelephonyManagerWrapper() {
    }

    /**
     * Loads the class, calls its static getDefault, then invokes methodName(String, Bundle) on
     * that instance with key and data. A ReflectionException anywhere in the chain returns null
     * instead of propagating, so a missing class, method or instance all look the same to callers.
     */
    private Bundle sendRequest(String methodName, String key, Bundle data) {
        Logger.debug(LOG_TAG, methodName, ": ", key, ", ", bundleToString(data));
        try {
            Bundle result = (Bundle) Reflection.forName("com.htc.service.HtcTelephonyManager")
                    .callMethod("getDefault")
                    .getMethod(methodName, String.class, Bundle.class)
                    .invoke(key, data)
                    .getTarget();
            Logger.debug(LOG_TAG, methodName, " returns: ", bundleToString(result));
            return result;
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, methodName + " FAILED: " + e);
            return null;
        }
    }

    /**
     * Null-safe formatter for logging: a null Bundle is logged as null and is never passed to
     * IntentDumper.
     */
    private String bundleToString(Bundle data) {
        return (data != null) ? IntentDumper.describeBundle(data) : null;
    }

    /**
     * Read request with no payload: generalGetter receives the key and a null Bundle.
     */
    Optional<Bundle> getClientProvisioningCfg() {
        Logger.debug(LOG_TAG, "setClientProvisioningCfg");
        return Optional.ofNullable(sendRequest("generalGetter", "get_client_provisioning_cfg", null));
    }

    boolean isWfcAvailable() {
        try {
            Reflection.forName("com.htc.service.HtcTelephonyManager");
            return true;
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, "WFC telephony manager class is not available: " + e);
            return false;
        }
    }

    Optional<Bundle> setClientProvisioningCfg(Bundle data) {
        Logger.debug(LOG_TAG, "setClientProvisioningCfg, data= ", bundleToString(data));
        // Both setters use generalSetter with the same Bundle shape and differ only in the key
        // they send.
        return Optional.ofNullable(sendRequest("generalSetter", "set_client_provisioning_cfg", data));
    }

    Optional<Bundle> setWfcSettings(Bundle data) {
        Logger.debug(LOG_TAG, "setWfcSettings, data=", bundleToString(data));
        return Optional.ofNullable(sendRequest("generalSetter", "set_wfc_settings", data));
    }

}
