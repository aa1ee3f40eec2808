/*
 * Shared base for usage-stats implementations. It looks up the system usage-stats and app-ops
 * services at construction and turns the usage-stats app op into a permission state.
 * queryAndAggregateUsageStats runs that check first, then keeps only the entries the subclass's
 * isRecentlyUsed accepts, converted by its toUsageInfo. Subclasses vary those two hooks and the
 * standby bucket.
 */
package app.usage;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.android.permission.ContextPermissionsKt;

import com.valsaro.pr.adapt.android.app.usage.UsageStatsManagerException;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class UsageStatsManagerBase {

	private static final String LOG_TAG = Logger.tag("UsageStatsManager");

	/**
	 * Null when the system has no usage-stats service. getPermissionState then returns 2, which
	 * stops queryAndAggregateUsageStats before this field is used.
	 */
	protected final UsageStatsManager usageStatsManager;

	private final String packageName;
	private final Context context;
	private final AppOpsManager appOpsManager;

	UsageStatsManagerBase(final Context context) {
		this.packageName = context.getPackageName();
		this.context = context;
		this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
	}

	abstract UsageStats2 toUsageInfo(UsageStats usageStats);

	abstract boolean isRecentlyUsed(UsageStats usageStats);

	public abstract int getStandbyBucket();

	/**
	 * Returns 1 when usage access is granted, 2 when it is unavailable or denied, 4 for any other app op mode
	 */
	public int getPermissionState() {
		if (usageStatsManager == null) {
			Logger.warn(LOG_TAG, "UsageStatsManager not available");
			return 2;
		}
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				android.os.Process.myUid(), packageName);

		Logger.info(LOG_TAG, "UsageStatsManager API state=", mode);
		if (mode == AppOpsManager.MODE_ALLOWED) {
			return 1;
		} else if (mode == AppOpsManager.MODE_DEFAULT) {
			boolean permissionGranted = ContextPermissionsKt.hasAccess(context, Manifest.permission.PACKAGE_USAGE_STATS);
			return (permissionGranted) ? 1 : 2;
		} else {
			return 4;
		}
	}

	private void checkAvailable() throws UsageStatsManagerException {
		int state = getPermissionState();
		// Any state other than 1 aborts, so state 2 (unavailable or denied) and state 4 (other
		// modes) never reach the system query.
		if (state != 1) {
			throw new UsageStatsManagerException("Usage Stats API is not available, state=" + state);
		}
	}

	public Map<String, UsageStats2> queryAndAggregateUsageStats(long beginTime, long endTime) throws UsageStatsManagerException {
		checkAvailable();
		Logger.debug(LOG_TAG, "Retrieving aggregated usage stats for period=", beginTime + "-" + endTime);
		Map<String, UsageStats> usageStats = usageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);
		Map<String, UsageStats2> filtered = new HashMap<>();
		// Example: with the API 23 rule, entries for package A (last used 0) and package B (last
		// used 1000) give a map holding only B.
		for (Map.Entry<String, UsageStats> entry : usageStats.entrySet()) {
			if (isRecentlyUsed(entry.getValue())) {
				filtered.put(entry.getKey(), toUsageInfo(entry.getValue()));
			}
		}
		return filtered;
	}

}
