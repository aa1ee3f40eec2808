/*
 * Shared base for storage-stats implementations. It stores the package name, Context and
 * AppOpsManager at construction and turns the usage-stats app op into a permission state, leaving
 * the stats query itself to subclasses.
 */
package app.usage;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.android.permission.ContextPermissionsKt;

import com.valsaro.pr.adapt.android.app.usage.StorageStatsManagerException;

import logging.Logger;

public abstract class StorageStatsManagerBase {

    private static final String LOG_TAG = Logger.tag("StorageStatsManager");

    private final String packageName;
    private final Context context;
    private final AppOpsManager appOpsManager;

    StorageStatsManagerBase(final Context context) {
        this.packageName = context.getPackageName();
        this.context = context;
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    public abstract Engine queryStats(PackageInfo packageInfo) throws StorageStatsManagerException;

    /**
     * Returns 1 when usage access is granted, 2 when it is denied, 4 for any other app op mode
     */
    public int getPermissionState() {
        // Checks the op for this process's own uid and package. MODE_DEFAULT means the op defers
        // to the manifest permission, so that case falls back to a PACKAGE_USAGE_STATS check;
        // MODE_IGNORED, for example, reaches the last branch and yields 4.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), packageName);

        Logger.info(LOG_TAG, "StorageStatsManager API state=", mode);

        if (mode == AppOpsManager.MODE_ALLOWED) {
            return 1;
        } else if (mode == AppOpsManager.MODE_DEFAULT) {
            boolean permissionGranted = ContextPermissionsKt.hasAccess(context, Manifest.permission.PACKAGE_USAGE_STATS);
            return permissionGranted ? 1 : 2;
        } else {
            return 4;
        }
    }

}
