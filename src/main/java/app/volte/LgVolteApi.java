/*
 * VolteApi that reads VoLTE status from the enhanced 4G LTE mode setting. To change it, the call
 * order priority row in the phone call settings provider is updated first, and then that same
 * setting is written. The change is refused when status is UNDEFINED and is reported as done when
 * the setting already matches.
 */
package app.volte;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import logging.Logger;

import app.text.OptionalValue;
import app.text.Preconditions;

@TargetApi(23)
class LgVolteApi implements VolteApi {
    private static final String TAG = Logger.tag("VoLteLGApi");
    private static final Uri CALL_SETTINGS_URI =
            Uri.parse("content://com.android.phone.CallSettingsProvider/callsettings");

    private final Context context;
    private final SystemSettings settings;

    LgVolteApi(Context context, SystemSettings settings) {
        this.context = Preconditions.checkNotNull(context);
        this.settings = Preconditions.checkNotNull(settings);
    }

    /**
     * Updates Call order settings.
     * @return true when update call settings update succeeds.
     */
    private boolean updateCallOrderPriority(boolean enable) {
        // Clears the row's string value and sets its integer value to 1 for enable or 0 for
        // disable.
        ContentValues values = new ContentValues();
        values.put("value_str", "");
        values.put("value_int", enable ? 1 : 0);
        // The update targets only the row named call_order_priority; success needs at least one
        // updated row, so a missing row gives false.
        boolean result = context.getContentResolver().update(CALL_SETTINGS_URI, values,
                "name='call_order_priority'", null) > 0;

        Logger.debug(TAG, "Call order priority settings updated=", result);
        return result;
    }

    private boolean applyState(boolean enabled) {
        Logger.debug(TAG, "setVoLteEnabled ", enabled);
        VoLteStatus currentStatus = getStatus();
        if (VoLteStatus.UNDEFINED == currentStatus) {
            Logger.debug(TAG, "Unable to set VoLte state - VoLte is unavailable.");
            return false;
        }

        if ((VoLteStatus.ON == currentStatus && enabled)
                || (VoLteStatus.OFF == currentStatus && !enabled)) {
            Logger.debug(TAG, "VoLte is already in state: ", currentStatus);
            return true;
        }

        // Short-circuit: when no provider row is updated, the LTE mode setting is left untouched;
        // for example, disabling from ON with no matching row returns false without writing
        // anything.
        return updateCallOrderPriority(enabled)
                && settings.setDataNetworkEnhanced4gLteMode(enabled);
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
        OptionalValue<Boolean> enhanced4GLTEMode = settings.isDataNetworkEnhanced4gLteMode();
        if (!enhanced4GLTEMode.isPresent()) {
            Logger.verbose(TAG, "Undefined VoLte state");
            return VoLteStatus.UNDEFINED;
        }

        VoLteStatus status = enhanced4GLTEMode.get() ? VoLteStatus.ON : VoLteStatus.OFF;
        Logger.verbose(TAG, "VoLte state=", status);
        return status;
    }

    @Override
    public boolean isSupported() {
        // Support comes from status alone: any defined LTE mode value, ON or OFF, counts as
        // supported.
        boolean supported = getStatus() != VoLteStatus.UNDEFINED;
        Logger.debug(TAG, "VoLte supported=", supported);
        return supported;
    }
}
