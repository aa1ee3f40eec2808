/*
 * API 28 variant that keeps the API 23 recently-used and conversion rules but reads the real app
 * standby bucket from the system usage-stats service.
 */
package app.usage;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(28)
public class Api28UsageStatsManager extends Api23UsageStatsManager {

    Api28UsageStatsManager(Context context) {
        super(context);
    }

    @Override
    public int getStandbyBucket() {
        return usageStatsManager.getAppStandbyBucket();
    }

}
