/*
 * Controls Wi-Fi calling for devices using the Movial IP phone settings class, with every read and
 * write inherited from ValdeNixBaseApi. Its only addition is in isApiAvailable: after the
 * superclass reports availability, on device type 5 it checks and logs whether the app holds
 * com.htc.permission.APP_DEFAULT.
 */
package app.valdenix.adapters;

import android.content.Context;

import app.android.permission.ContextPermissionsKt;
import app.services.DeviceDetector;
import logging.Logger;

public class MovialValdeNixApi extends ValdeNixBaseApi {
    private static final String LOG_TAG = Logger.tag("ValdeNixMovialApi");

    private final Context context;
    private final DeviceDetector deviceDetector;

    MovialValdeNixApi(Context context, DeviceDetector deviceDetector, IpPhoneSettingsFactory ipPhoneFactory) {
        super(ipPhoneFactory.newMovialIpPhoneSettings(context));
        this.context = context;
        this.deviceDetector = deviceDetector;
    }

    /**
     * Diagnostic only: the permission result is logged and never changes the availability answer.
     */
    private void checkHtcPermission() {
        if (deviceDetector.getDeviceType() == 5) {
            boolean havePermission = ContextPermissionsKt.hasAccess(context, "com.htc.permission.APP_DEFAULT");
            Logger.verbose(LOG_TAG, "HTC write permission granted: ", havePermission);
        }
    }

    @Override
    public boolean isApiAvailable() {
        boolean available = super.isApiAvailable();
        if (available) {
            checkHtcPermission();
        }
        Logger.debug(LOG_TAG, "Api available=", available);
        return available;
    }
}
