package app.di.context;

import android.content.Context;
import android.nfc.NfcAdapter;

import app.reflect.Reflection;

import logging.Logger;

/**
 * The device's NFC adapter. Switching it uses the hidden NfcAdapter enable()/disable(), reached by
 * reflection; where they are missing or refused the switch reports false.
 */
public class NfcController {
    private static final String TAG = Logger.tag("NfcController");

    private final Context context;

    public NfcController(Context context) {
        this.context = context;
    }

    /**
     * The adapter is looked up on every call, not cached. It is null on a device without NFC.
     */
    private NfcAdapter adapter() {
        return NfcAdapter.getDefaultAdapter(context);
    }

    public boolean hasAdapter() {
        return adapter() != null;
    }

    public boolean isEnabled() {
        NfcAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Same answers as hasAdapter and isEnabled, under the other names.
     */
    public boolean isNfcAvailable() {
        return hasAdapter();
    }

    public boolean isNfcEnabled() {
        return isEnabled();
    }

    public boolean setEnabled(boolean enabled) {
        NfcAdapter adapter = adapter();
        if (adapter == null) {
            return false;
        }
        try {
            // enable and disable are hidden methods. A missing method, a refusal or a thrown error
            // all return false.
            Object result = Reflection.forObject(adapter)
                    .getMethod(enabled ? "enable" : "disable")
                    .invoke()
                    .getTarget();
            // A null or non-Boolean result counts as failure.
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            Logger.error(TAG, "Switching NFC failed", e);
            return false;
        }
    }
}
