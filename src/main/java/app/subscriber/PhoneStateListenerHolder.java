/*
 * Bundles two atomic slots, one for a PhoneStateListener and one for a TelephonyCallback, so the
 * code that registers a listener and the code that unregisters it can share the same holder.
 */
package app.subscriber;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import java.util.concurrent.atomic.AtomicReference;

public class PhoneStateListenerHolder {
    private final AtomicReference<PhoneStateListener> phoneStateListenerRef;

    private final AtomicReference<TelephonyCallback> telephonyCallbackRef;


    /**
     * Both references start empty, and the getters always return these same objects.
     */
    public PhoneStateListenerHolder() {
        phoneStateListenerRef =  new AtomicReference<>();
        telephonyCallbackRef = new AtomicReference<>();
    }

    public final AtomicReference<TelephonyCallback> getTelephonyCallbackRef() {
        return telephonyCallbackRef;
    }

    public final AtomicReference<PhoneStateListener> getPhoneStateListenerRef() {
        return phoneStateListenerRef;
    }

    public interface ServiceStateListener {
        void onServiceStateChanged(ServiceState state);
    }
}
