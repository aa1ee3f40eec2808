/*
 * Turns Wi-Fi calling on or off on HTC devices by combining two reflective wrappers:
 * WfcPhoneSettingsWrapper stores a preferred option, and HtcTelephonyManagerWrapper sends status
 * and preference Bundles and reads the provisioning config back. setEnabled writes the preference
 * and sends set_wfc_settings. Only if the service answers with result=false does it fall back to
 * trySetEnabled with two other preference pairs, each of which also tries
 * set_client_provisioning_cfg. On success a broadcast announces the new status to all users.
 * isEnabled treats only status "1" as on.
 */
package app.valdenix.adapters;

import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApi;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;

import app.reflect.Reflection;
import app.services.IntentDumper;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;
import logging.Logger;

public class HtcValdeNixApi implements ValdeNixApi {

    private static final String LOG_TAG = Logger.tag("ValdeNixHtcApi");
    /**
     * These codes serve as status values (HTC_ON, HTC_OFF) and as preference values (including
     * NO_OVERRIDE and HTC_WIFI_ONLY), always written into Bundles as strings.
     */
    private static final int HTC_ON = 1;
    private static final int NO_OVERRIDE = -1;
    private static final int HTC_OFF = 2;
    private static final int HTC_WIFI_ONLY = 3;

    private final Context context;
    private final WfcPhoneSettingsWrapper htcPhoneSettings;
    private final HtcTelephonyManagerWrapper htcTelephony;

    HtcValdeNixApi(Context context,
                      WfcPhoneSettingsWrapper htcPhoneSettings,
                      HtcTelephonyManagerWrapper htcTelephony) {
        this.context = context;
        this.htcPhoneSettings = htcPhoneSettings;
        this.htcTelephony = htcTelephony;
    }

    /**
     * Status follows only the flag, while preference passes through unchanged; for example,
     * buildStatusBundle(false, 3) yields status "2" and preference "3".
     */
    private static Bundle buildStatusBundle(boolean enabled, int preference) {
        Bundle htcBundle = new Bundle();
        htcBundle.putString("status", (enabled) ? String.valueOf(HTC_ON) : String.valueOf(HTC_OFF));
        htcBundle.putString("preference", String.valueOf(preference));
        return htcBundle;
    }

    @SuppressLint("MissingPermission")
    private void notifyServiceStatus(Boolean bindService) {
        Logger.debug(LOG_TAG, "htcNotifyWFCServiceStatus bindService = ", bindService);
        UserHandle userHandle;
        try {
            userHandle = (UserHandle) Reflection.forClass(UserHandle.class).getField("ALL").getTarget();
        } catch (ReflectionException e) {
            Logger.warn(LOG_TAG, "htcNotifyWFCServiceStatus FAILED! " + e);
            return;
        }

        if (userHandle == null) {
            Logger.warn(LOG_TAG, "Failed to retrieve user handle");
            return;
        }

        Intent intent = new Intent("com.htc.intent.action.WFC_SERVICE_STATUS");
        intent.putExtra("WFC_SERVICE_STATUS_PARAM", bindService);
        try {
            Logger.debug(LOG_TAG, "Sending broadcast ", IntentDumper.describeIntent(intent));
            context.sendBroadcastAsUser(intent, userHandle, "com.htc.permission.APP_DEFAULT");
        } catch (SecurityException e) {
            Logger.error(LOG_TAG, "htcNotifyWFCServiceStatus SECURITY FAILED!: " + e);
        }
    }

    /**
     * Only an explicit result=false counts as failure. A Bundle without a result key passes,
     * because the default is true. A null Bundle also passes, including the null returned when the
     * reflective call failed.
     */
    private static boolean isFailureResult(Bundle bundle) {
        return (bundle != null) && !bundle.getBoolean("result", true);
    }

    /**
     * Picks the preference for the requested state, stores it, and sends set_wfc_settings; on
     * explicit failure it sends the same Bundle via set_client_provisioning_cfg. Example: option 1
     * with enabled=false uses offPref HTC_WIFI_ONLY, so the Bundle holds status "2" and preference
     * "3".
     */
    private boolean trySetEnabled(boolean enabled, int onPref, int offPref) {
        int optionValue = (enabled) ? onPref : offPref;
        updatePreferredOption(optionValue);
        Bundle htcBundle = buildStatusBundle(enabled, optionValue);
        Bundle result = htcTelephony.setWfcSettings(htcBundle).orElse(null);
        if (isFailureResult(result)) {
            Logger.debug(LOG_TAG, "setWfcSettings() failed, try execute setClientProvisioningCfg");
            result = htcTelephony.setClientProvisioningCfg(htcBundle).orElse(null);
        }

        // At this point result holds either the first call's non-failure or the fallback's answer,
        // so entering this branch means both calls were refused.
        if (isFailureResult(result)) {
            Logger.debug(LOG_TAG, "setClientProvisioningCfg() failed, execute setPreferredOption");
            updatePreferredOption(optionValue);
            return false;
        }
        notifyServiceStatus(enabled);
        return true;
    }

    /**
     * Option 1 pairs on with HTC_ON and off with HTC_WIFI_ONLY, the same pairing setEnabled tries
     * first.
     */
    private boolean setEnabledWithOption1(boolean enabled) {
        Logger.debug(LOG_TAG, "setEnabledHTCM10Test 1 ", enabled);
        return trySetEnabled(enabled, HTC_ON, HTC_WIFI_ONLY);
    }

    /**
     * Option 2 sends NO_OVERRIDE when enabling and HTC_ON when disabling, so a disable carries
     * status "2" with preference "1".
     */
    private boolean setEnabledWithOption2(boolean enabled) {
        Logger.debug(LOG_TAG, "setEnabledHTCM10Test 2 ", enabled);
        return trySetEnabled(enabled, NO_OVERRIDE, HTC_ON);
    }

    /**
     * Writes the PREFERRED_OPTION key; a false return is only logged, and the service calls that
     * follow still run.
     */
    private void updatePreferredOption(int newPreference) {
        if (!htcPhoneSettings.putPreferredOption("PREFERRED_OPTION", newPreference)) {
            Logger.warn(LOG_TAG, "Updating preferred option to=", newPreference, " failed");
        }
    }

    @Override
    public boolean isApiAvailable() {
        // The telephony manager class is always required. The WFCPhoneSettings class is needed
        // only below API level 24 (N); from N on, its absence is accepted.
        boolean available = htcTelephony.isWfcAvailable() &&
                (htcPhoneSettings.isWfcSettingsAvailable() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N));
        Logger.debug(LOG_TAG, "apiAvailable=", available);
        return available;
    }

    @Override
    public boolean isEnabled() throws ImsManagerException {
        Logger.debug(LOG_TAG, "requestIsEnabled");
        // An empty Optional (reflection failed) becomes an exception, whereas a Bundle lacking
        // status simply yields false.
        Bundle result = htcTelephony.getClientProvisioningCfg().orElse(null);
        if (result == null) {
            throw new ImsManagerException("Failed to get ValdeNix state");
        }
        return String.valueOf(HTC_ON).equals(result.getString("status"));
    }

    @Override
    public void setEnabled(boolean enabled) throws ImsManagerException {
        Logger.debug(LOG_TAG, "requestSetEnabled ", enabled);
        // Only the telephony class is checked here, not the settings class.
        if (!htcTelephony.isWfcAvailable()) {
            throw new ImsManagerException("API is not available");
        }
        int pref = (enabled) ? HTC_ON : HTC_WIFI_ONLY;
        updatePreferredOption(pref);
        Bundle htcBundle = buildStatusBundle(enabled, pref);
        Bundle result = htcTelephony.setWfcSettings(htcBundle).orElse(null);
        if (isFailureResult(result)) {
            updatePreferredOption(pref);
            // Option 2 runs only if option 1 returned false; the exception is thrown only when
            // both return false.
            if (setEnabledWithOption1(enabled) || setEnabledWithOption2(enabled)) {
                return;
            }
            throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed");
        }
        // Reached when the first set_wfc_settings result was not an explicit failure.
        notifyServiceStatus(enabled);

    }
}
