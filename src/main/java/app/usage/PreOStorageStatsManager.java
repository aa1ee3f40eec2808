/*
 * Storage-stats implementation for devices before API 26. It always reports permission state 2,
 * and every queryStats call throws StorageStatsManagerException, so callers must handle stats
 * being unavailable.
 */
package app.usage;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valsaro.pr.adapt.android.app.usage.StorageStatsManagerException;

import logging.Logger;

public class PreOStorageStatsManager extends StorageStatsManagerBase {

	private static final String LOG_TAG = Logger.tag("Api23StorageStatsManager");

	PreOStorageStatsManager(Context context) {
		super(context);
	}

	@Override
	public int getPermissionState() {
		Logger.warn(LOG_TAG, "StorageStatsManager not available");
		return 2;
	}

	@Override
	public Engine queryStats(PackageInfo packageInfo) throws StorageStatsManagerException {
		throw new StorageStatsManagerException("Storage Stats API is not available pre-O");
	}

}
