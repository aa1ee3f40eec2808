/*
 * Implements ValdeNixApi over a vendor content provider whose register_id value holds a numeric
 * state. isApiAvailable treats the API as present once that value reads as non-empty. isEnabled
 * maps the value through RegisterContractState. setEnabled clears an emergency flag, then writes
 * the new state's ordinal and fails when no row changes. Both isEnabled and setEnabled throw
 * ImsManagerException when the API is unavailable.
 */
package com.valsaro.pr.adapt.support.net.valdenix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.text.Strings;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApi;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import logging.Logger;

class ValdeNixSamsung2Api23 implements ValdeNixApi {
    private static final String TAG = Logger.tag("WifiCallingSamsung2Api");

    private static final Uri PROVIDER_URI = Uri.parse("content://com.samsung.tmowfc.wfcprovider");

    private static final Uri EMERGENCY_URI = Uri.withAppendedPath(PROVIDER_URI, "set_emergency");

    private static final Uri REGISTER_ID_URI = Uri.withAppendedPath(PROVIDER_URI, "register_id");

    private final Context context;
    /**
     * Set to true once a non-empty register id has been read. A false result is not cached, so the
     * provider is queried again on the next check.
     */
    private boolean apiChecked;

    ValdeNixSamsung2Api23(Context context) {
        this.context = context;
    }

    /**
     * Maps the stored text to an enum by ordinal: "1" gives REGISTER, "0" gives DONT_REGISTER, and
     * empty, negative or too-large values such as "7" give NO_STATE. Non-numeric text throws
     * NumberFormatException to the caller.
     */
    private RegisterContractState getRegisterState() {
        final ContentResolver resolver = context.getContentResolver();
        final String id = queryRegisterId(resolver);

        if (Strings.isNullOrEmpty(id)) {
            return RegisterContractState.NO_STATE;
        }
        // it can throw an exception for now
        final int state = Integer.parseInt(id);
        if (0 <= state && RegisterContractState.values().length - 1 >= state) {
            return RegisterContractState.values()[state];
        } else {
            return RegisterContractState.NO_STATE;
        }
    }

    /**
     * Returns "" when the cursor is null or has no rows; otherwise returns the first row's value
     * column, which may itself be null.
     */
    private static String queryRegisterId(ContentResolver resolver) {
        String registerId = "";

        try (Cursor cursor = resolver.query(REGISTER_ID_URI, new String[]{"value"}, null, null, null) ) {
            if (cursor != null) {
                Logger.debug(TAG, "getValue for ", REGISTER_ID_URI, " cursor getCount: ", cursor.getCount());
                if (cursor.moveToNext()) {
                    registerId =  cursor.getString(0);
                }
            }
            Logger.debug(TAG, "getValue for ", REGISTER_ID_URI, " returns: ", registerId);
        }

        return registerId;
    }

    @Override
    public boolean isApiAvailable() {
        if (!this.apiChecked) {
            this.apiChecked = !Strings.isNullOrEmpty(queryRegisterId(context.getContentResolver()));
        }

        Logger.debug(TAG, "apiAvailable ? ", this.apiChecked);
        return this.apiChecked;
    }

    @Override
    public boolean isEnabled() throws ImsManagerException {
        // if api is unavailable
        if (!isApiAvailable()) {
            throw new ImsManagerException("API is not available");
        }

        final RegisterContractState state = getRegisterState();

        return RegisterContractState.REGISTER == state;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void setEnabled(boolean enabled) throws ImsManagerException {
        if (!isApiAvailable()) {
            throw new ImsManagerException("API is not available");
        }

        ContentResolver resolver = context.getContentResolver();

        // The emergency value is reset to "0" before every state write, and its update count is
        // not checked.
        final ContentValues emergency = new ContentValues();
        emergency.put("value", "0");
        resolver.update(EMERGENCY_URI, emergency, null, null);

        final RegisterContractState newState = enabled ? RegisterContractState.REGISTER : RegisterContractState.DONT_REGISTER;
        // Written as text, so true writes "1" and false writes "0", matching the ordinals that
        // getRegisterState reads back.
        final String value = String.valueOf(newState.ordinal());

        final ContentValues newValue = new ContentValues();
        newValue.put("value", value);

        Logger.debug(TAG, "setEnabledSamsun2gApi Uri: ", REGISTER_ID_URI);
        Logger.debug(TAG, "setEnabledSamsung2Api value: ", value);

        final int rowsUpdated = resolver.update(REGISTER_ID_URI, newValue, null, null);

        Logger.debug(TAG, "setEnabledSamsung2Api rows updated: ", rowsUpdated);

        if (rowsUpdated < 1) {
            //TODO: get some information in order to build more meaningful error
            throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed");
        }
    }

    /**
     * The ordinals are the stored values, so the order of the constants must not change.
     */
    private enum RegisterContractState {
        DONT_REGISTER, //0
        REGISTER, //1
        NO_STATE,  //2
    }
}
