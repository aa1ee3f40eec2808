/*
 * Implements ValdeNixApi over a settings content provider whose wifi_call_enable column holds 1 or
 * 0. Availability depends only on holding the provider's write permission, which is checked once
 * and cached. isEnabled reads the first row's value, and setEnabled opens the provider as a check
 * before updating that column. Failures are reported as ImsManagerException.
 */
package com.valsaro.pr.adapt.support.net.valdenix;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.android.permission.ContextPermissionsKt;
import app.text.Strings;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApi;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import logging.Logger;

@TargetApi(Build.VERSION_CODES.N)
class ValdeNixSamsungNougatApi implements ValdeNixApi {
    private static final String TAG = Logger.tag("ValdeNixSamsungNougatApi");

    private final Context context;

    /**
     * null means not yet checked; the Boolean lets a cached false be told apart from no check at
     * all.
     */
    private Boolean writePermissionGranted;

    ValdeNixSamsungNougatApi(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that concurrent first calls check the permission only once and all see the
     * same cached answer.
     */
    private synchronized boolean hasWritePermission() {
        if (writePermissionGranted == null) {
            writePermissionGranted = ContextPermissionsKt.hasAccess(context,"com.sec.android.providers.iwlansettings.permission.WRITE_IWLANSETTINGS");
            Logger.info(TAG, "Write permission granted ? ", writePermissionGranted);
        }
        return writePermissionGranted;
    }

    /**
     * The column is looked up before moving to the first row; a missing column and an empty cursor
     * both give null.
     */
    private static String readWifiCallEnable(Cursor provider) {
        String query = null;
        int idIndex;

        try {
            idIndex = provider.getColumnIndexOrThrow("wifi_call_enable");
        } catch (Exception e) {
            Logger.error(TAG, "getQueryValue exception: " + e);
            return query;
        }

        if (provider.moveToFirst()) {
            query = provider.getString(idIndex);
        }

        return query;
    }

    /**
     * Returns null when the provider can't be queried. A failure to close the cursor is logged and
     * does not discard the value already read.
     */
    private String queryWifiCallEnable() {
        Cursor provider = openCursor();
        if (provider == null) {
            return null;
        }

        String query = readWifiCallEnable(provider);

        try {
            provider.close();
        } catch (Exception e) {
            Logger.warning(TAG, "Samsung cursor close failure: " + e);
        }
        return query;
    }

    /**
     * Query exceptions are logged and turned into null, so callers treat them like an absent
     * provider.
     */
    private Cursor openCursor() {
        try {
            return context.getContentResolver()
                    .query(Uri.parse("content://iwlansettings/todos/vowifisetting"), null, null, null, null);
        } catch (Exception e) {
            Logger.warning(TAG, "Samsung cursor not available: " + e);
            return null;
        }
    }

    @Override
    public boolean isApiAvailable() {
        return hasWritePermission();
    }

    @Override
    public boolean isEnabled() throws ImsManagerException {
        Logger.debug(TAG, "requestIsEnabled");

        // "1" is true and "0" is false. Any other number, non-numeric text, or null or empty text
        // throws ImsManagerException.
        final String id = queryWifiCallEnable();

        if (Strings.isNullOrEmpty(id)) {
            throw new ImsManagerException("Failed to get ValdeNix state");
        }

        final int status;
        try {
            status = Integer.parseInt(id);
        } catch (Exception e) {
            throw new ImsManagerException(e);
        }

        if (status == 1) {
            return true;
        } else if (status != 0) {
            throw new ImsManagerException("Invalid ValdeNix status=" + status);
        } else {
            return false;
        }

    }

    @Override
    public void setEnabled(boolean enabled) throws ImsManagerException {
        Logger.debug(TAG, "requestSetEnabled ", enabled);

        if (!hasWritePermission()) {
            throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed. Write permission not granted");
        }

        int rowsUpdated = 0;

        // The cursor stays open during the update and is closed in finally, whatever the outcome.
        final Cursor cursor = openCursor();
        if (cursor != null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                final ContentValues registerIdValue = new ContentValues();
                registerIdValue.put("wifi_call_enable", enabled ? 1 : 0);

                Logger.debug(TAG, "Samsung wifi calling uri: ", "content://iwlansettings/todos/vowifisetting");
                Logger.debug(TAG, "wifi_call_enable value: ", enabled ? 1 : 0);

                rowsUpdated = resolver.update(Uri.parse("content://iwlansettings/todos/vowifisetting"), registerIdValue, null, null);

                Logger.debug(TAG, "Samsung wifi calling rows updated: ", rowsUpdated);

                // This exception is caught by the catch below and only logged, so the caller gets
                // the generic exception thrown after the block, which has the same message.
                if (rowsUpdated < 1) {
                    //TODO: get some information in order to build more meaningful error
                    throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed");
                }
                // Reached only when at least one row changed; finally still closes the cursor.
                return;
            } catch (Exception e) {
                Logger.error(TAG, "Enable failed: " + e);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.error(TAG, "Samsung cursor close failure:" + e);
                }
            }
        }

        throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed");
    }
}
