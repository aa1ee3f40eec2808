/*
 * Usage-stats variant for API 23. It counts a package as recently used only when its last-used
 * time is positive, keeps just the package name and that time, and reports standby bucket 0.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.content.Context;

@TargetApi(23)
public class Api23UsageStatsManager extends UsageStatsManagerBase {

    Api23UsageStatsManager(Context context) {
        super(context);
    }

    @Override
    public int getStandbyBucket() {
        return 0;
    }

    @Override
    boolean isRecentlyUsed(UsageStats usageStats) {
        return (usageStats.getLastTimeUsed() > 0);
    }

    @Override
    UsageStats2 toUsageInfo(UsageStats usageStats) {
        return new UsageStats2(usageStats.getPackageName(), usageStats.getLastTimeUsed(), null, null, null, null, null);
    }

}
