/*
 * Gathers device status values into one serializable record with no accessors. The initializers
 * fix what an unset field holds: -1 for battery, empty strings for the state texts, and null for
 * networkTraffic, uptime, standby and dataSaver. This lets a reader tell a missing number from
 * zero.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class DeviceStatusResultsDAO implements GsonSerializable {
    private static final long serialVersionUID = 223484224760406690L;
    private int batteryPercent = -1;
    private String networkConnectivity = "";
    private String dataActivity = "";
    private String dataState = "";
    private Long networkTraffic = null;
    private Long uptime;
    private Long standby;
    private String callState = "";
    private String serviceState = "";
    private String volteState = "";
    private String nfcState = "";
    private String valdeNixState = "";
    private String locationState = "";
    private String unknownSourcesState = "";
    private String bluetoothState = "";
    private String wifiState = "";
    private String dataSaver;
    private boolean isRoaming;
    private boolean isScreenOff;
    private boolean isPluggedIn;
    private boolean hasGoogleAccount;
}
