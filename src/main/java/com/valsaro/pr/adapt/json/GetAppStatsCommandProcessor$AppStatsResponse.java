/*
 * Maps each string key to a sibling AppUsageStats record holding that entry's three Long values.
 */
package com.valsaro.pr.adapt.json;

import java.util.Map;

@Deprecated
class GetAppStatsCommandProcessor$AppStatsResponse implements GsonSerializable {
    private static final long serialVersionUID = -2165049402840701184L;

    private Map<String, GetAppStatsCommandProcessor$AppUsageStats> usageStats;
}
