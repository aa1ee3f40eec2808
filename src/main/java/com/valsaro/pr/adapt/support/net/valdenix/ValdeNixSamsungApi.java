/*
 * Implements ValdeNixApi over a vendor content provider whose first row carries a register_id
 * column, 1 for enabled and 0 for disabled. Detection looks up a vendor activity class by
 * reflection and the vendor package, then records whether the write permission is held.
 * isApiAvailable runs that detection, and setEnabled relies only on the permission flag it sets,
 * so setEnabled fails until isApiAvailable has found the permission. Read and write failures
 * surface as ImsManagerException.
 */
package com.valsaro.pr.adapt.support.net.valdenix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import app.android.permission.ContextPermissionsKt;
import app.reflect.Reflection;
import app.services.ContextExtensionsKt;
import app.text.Strings;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApi;
import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;
import logging.Logger;

class ValdeNixSamsungApi implements ValdeNixApi {
    private static final String TAG = Logger.tag("ValdeNixSamsungApi");

    private final Context context;

    private boolean packageAvailable;
    private Class<?> samsungClass;
    /**
     * Stays false until detection has run and found the class or the package along with the write
     * permission.
     */
    private boolean writePermissionGranted;

    ValdeNixSamsungApi(Context context) {
        this.context = context;
    }

    private void detectSamsungApi() {
        // Detection repeats on every call until the class or the package is found. After that, the
        // cached results are kept, including a false permission flag.
        if (samsungClass == null && !packageAvailable) {
            try {
                samsungClass = (Class<?>) Reflection.forName("com.samsung.tmowfc.wfcpref.WfcPrefActivity").getTarget();
                Logger.warning(TAG, "Samsung API found.");
            } catch (Exception e) {
                Logger.warning(TAG, "Samsung API not found: " + e);
                samsungClass = null;
            }

            final PackageInfo samsungPackage = ContextExtensionsKt.getPackageManagerCompat(context).getPackageInfo("com.samsung.tmowfc.wfcpref", 0L);
            Logger.info(TAG, "Samsung package: ", samsungPackage);

            packageAvailable = samsungPackage != null;

            // The permission counts only when the class or the package exists; otherwise it is
            // recorded as false without being checked.
            final boolean writePermissionGranted = (samsungClass != null || packageAvailable)
                    && ContextPermissionsKt.hasAccess(context, "com.samsung.tmowfc.wfcprovider.permission.WRITE_REGISTER");
            Logger.info(TAG, "write permission granted ? ", writePermissionGranted);
            this.writePermissionGranted = writePermissionGranted;
        }
    }

    /**
     * Returns the register_id text of the first row, or null when the cursor is empty or lacks
     * that column. An error from getString itself is left to queryRegisterId.
     */
    private static String readRegisterId(Cursor provider) {
        int idIndex;
        try {
            if (!provider.moveToFirst()) {
                Logger.error(TAG, "Failed to read register id, cursor empty");
                return null;
            }
            idIndex = provider.getColumnIndexOrThrow("register_id");
        } catch (Exception e) {
            Logger.error(TAG, "getQueryValue exception: " + e);
            return null;
        }

        return provider.getString(idIndex);
    }

    /**
     * Turns every failure, including a null cursor, into a logged null, so callers see only that
     * no value was found.
     */
    private String queryRegisterId() {
        try (Cursor provider = openProviderCursor()) {
            if (provider == null) {
                throw new RuntimeException("Provider not available");
            }

            return readRegisterId(provider);
        } catch (Exception e) {
            Logger.warning(TAG, "Samsung cursor reading failure: " + e);
            return null;
        }
    }

    private Cursor openProviderCursor() {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.samsung.tmowfc.wfcprovider");
        return contentResolver.query(uri, null, null, null, null);
    }

    @Override
    public boolean isApiAvailable() {
        detectSamsungApi();
        Logger.info(TAG, "Samsung class: ", samsungClass);
        Logger.info(TAG, "Samsung package available ? ", packageAvailable);
        return samsungClass != null || packageAvailable;
    }

    @Override
    public boolean isEnabled() throws ImsManagerException {
        Logger.debug(TAG, "requestIsEnabled");

        // "1" returns true and "0" returns false. Any other number such as "2", non-numeric text,
        // or a null or empty value throws ImsManagerException.
        final String id = queryRegisterId();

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

    @SuppressWarnings("Duplicates")
    @Override
    public void setEnabled(boolean enabled) throws ImsManagerException {
        Logger.debug(TAG, "requestSetEnabled ", enabled);

        // if permission to write is not granted, then there is no need to dig into provider
        if (!writePermissionGranted) {
            throw new ImsManagerException("API write permission not granted");
        }

        // check that the provider can be queried before writing to it

        int rowsUpdated = 0;
        boolean queryAvailable = false;

        // The cursor is opened only to prove the provider answers queries and is closed at once; a
        // null or failing query skips the write.
        try (Cursor ignored = openProviderCursor()) {
            queryAvailable = ignored != null;
        } catch (Exception e) {
            Logger.warning(TAG, "Samsung cursor reading failure: " + e);
        }

        if (queryAvailable) {
            try {
                ContentResolver resolver = context.getContentResolver();
                final ContentValues registerIdValue = new ContentValues();
                registerIdValue.put("register_id", enabled ? 1 : 0);

                Logger.debug(TAG, "setEnabledSamsungApi Uri: ", "content://com.samsung.tmowfc.wfcprovider");
                Logger.debug(TAG, "setEnabledSamsungApi value: ", enabled ? 1 : 0);

                // Writes register_id as the integer 1 or 0 to the provider's base URI with no
                // selection. Exceptions are logged and leave rowsUpdated at 0.
                rowsUpdated = resolver.update(Uri.parse("content://com.samsung.tmowfc.wfcprovider"), registerIdValue, null, null);

                Logger.debug(TAG, "setEnabledSamsungApi rows updated: ", rowsUpdated);
            } catch (Exception e) {
                Logger.error(TAG, "Enable failed: " + e);
            }
        }

        // Every path that changed no rows, including a skipped or failed update, ends in this
        // exception.
        if (rowsUpdated < 1) {
            //TODO: get some information in order to build more meaningful error
            throw new ImsManagerException("Switching ValdeNix state to " + enabled + " failed");
        }
    }
}
