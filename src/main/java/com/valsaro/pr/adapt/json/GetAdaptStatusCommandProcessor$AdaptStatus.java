/*
 * Records one status report: a privileged flag, plus strings named for the last update and ping,
 * two logs, the integrator whitelist and usage stats access.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class GetAdaptStatusCommandProcessor$AdaptStatus implements GsonSerializable {
    private static final long serialVersionUID = 1464310895586655936L;
    private boolean privileged;
    private String lastUpdate;
    private String lastPing;
    private String logcat;
    private String eventLog;
    private String integratorsWhitelist;
    private String usageStatsAccess;
}
