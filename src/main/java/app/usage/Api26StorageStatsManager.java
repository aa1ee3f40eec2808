/*
 * Storage-stats implementation for API 26 and later. It asks the system StorageStatsManager for a
 * package's app, data and cache byte counts and wraps them in an Engine. The permission state
 * comes from the base class's app-op logic, except that 2 is returned when the system service is
 * missing.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.UserHandle;

import com.valsaro.pr.adapt.android.app.usage.StorageStatsManagerException;

import logging.Logger;

@TargetApi(26)
public class Api26StorageStatsManager extends StorageStatsManagerBase {

    private static final String LOG_TAG = Logger.tag("Api26StorageStatsManager");

    /**
     * Null when the system returns no storage-stats service. queryStats does not check this, so in
     * that case its call fails and the failure reaches the caller wrapped as
     * StorageStatsManagerException.
     */
    private final StorageStatsManager storageStatsManager;

    Api26StorageStatsManager(Context context) {
        super(context);
        storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
    }

    private Engine toEngine(StorageStats storageStats) {
        return new Engine(storageStats.getAppBytes(), storageStats.getDataBytes(),
                storageStats.getCacheBytes());
    }

    @Override
    public int getPermissionState() {
        if (storageStatsManager == null) {
            Logger.warn(LOG_TAG, "StorageStatsManager not available");
            return 2;
        } else {
            return super.getPermissionState();
        }
    }

    @Override
    public Engine queryStats(PackageInfo packageInfo) throws StorageStatsManagerException {
        try {
            Logger.debug(LOG_TAG, "Fetching storage stats for package=", packageInfo.packageName);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // The user handle is derived from the app's uid, so stats are read for the user that
            // uid belongs to.
            UserHandle user = UserHandle.getUserHandleForUid(appInfo.uid);
            return toEngine(storageStatsManager.queryStatsForPackage(appInfo.storageUuid,
                    packageInfo.packageName, user));
        } catch (Exception e) {
            throw new StorageStatsManagerException(e);
        }
    }

}
