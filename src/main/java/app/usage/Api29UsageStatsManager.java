/*
 * API 29 variant that also counts a package as recently used when it was visible or ran a
 * foreground service. It copies the visibility, foreground and foreground-service times into
 * UsageStats2.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.content.Context;

@TargetApi(29)
public class Api29UsageStatsManager extends Api28UsageStatsManager {

    Api29UsageStatsManager(Context context) {
        super(context);
    }

    @Override
    boolean isRecentlyUsed(UsageStats usageStats) {
        // Any one positive timestamp is enough. For example, a package with last used 0 but last
        // visible 1500 still counts.
        return usageStats.getLastTimeUsed() > 0 || usageStats.getLastTimeVisible() > 0 ||
                usageStats.getLastTimeForegroundServiceUsed() > 0;
    }

    @Override
    UsageStats2 toUsageInfo(UsageStats usageStats) {
        return new UsageStats2(usageStats.getPackageName(), usageStats.getLastTimeUsed(),
                usageStats.getLastTimeVisible(), usageStats.getTotalTimeVisible(),
                usageStats.getTotalTimeInForeground(), usageStats.getLastTimeForegroundServiceUsed(),
                usageStats.getTotalTimeForegroundServiceUsed());
    }

}
