/*
 * Casts any object to TelephonyCallback; a mismatched type throws ClassCastException.
 */
package app.subscriber;

import android.telephony.TelephonyCallback;

public final class TelephonyCallbackCaster {
    public static TelephonyCallback asTelephonyCallback(Object object) {
        return (TelephonyCallback) object;
    }
}
