/*
 * Holds three boxed Long values, so any of them can be null, unlike a primitive long.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class GetAppStatsCommandProcessor$AppUsageStats implements GsonSerializable {
    private static final long serialVersionUID = -6234904164705805794L;
    private Long lastTimeUsed;
    private Long lastTimeForegroundServiceUsed;
    private Long lastTimeVisible;
}
