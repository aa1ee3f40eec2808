/*
 * Wraps a received Command as a Command2 for a device status request and defines the result
 * payload that request can return. The property overrides pass straight through to Command2's
 * default getters, so this class adds behavior only through trafficTimeout and the Results shape.
 * trafficTimeout reads its value through the parameters getter, keyed by the constant in the
 * Parameters companion. Results is a Gson-mapped record in which every field is optional.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * As a data class with one constructor property, its equality, hashCode and copy depend only on
 * the wrapped command.
 */
data class DeviceStatusCommand(
    override val command: Command
) : Command2 {

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor, and any key
     * missing from the JSON leaves its field null. The snake_case name is used when writing; the
     * alternate camelCase names are accepted only when reading. valdeNixState is read from
     * wifi_calling_state or valdeNixState. Fields from defaultLanguage onward have no alternate,
     * so they match only their snake_case keys. Keep stops shrinking from removing or renaming
     * this reflectively used class.
     */
    @Keep
    data class Results(
        @SerializedName(value = "battery_percent", alternate = ["batteryPercent"])
        val batteryPercent: Int? = null,
        @SerializedName(value = "is_plugged_in", alternate = ["isPluggedIn"])
        val isPluggedIn: Boolean? = null,
        @SerializedName(value = "is_screen_off", alternate = ["isScreenOff"])
        val isScreenOff: Boolean? = null,
        @SerializedName(value = "network_connectivity", alternate = ["networkConnectivity"])
        val networkConnectivity: String? = null,
        @SerializedName(value = "is_roaming", alternate = ["isRoaming"])
        val isRoaming: Boolean? = null,
        @SerializedName(value = "data_activity", alternate = ["dataActivity"])
        val dataActivity: String? = null,
        @SerializedName(value = "data_state", alternate = ["dataState"])
        val dataState: String? = null,
        @SerializedName(value = "network_traffic", alternate = ["networkTraffic"])
        val networkTraffic: Long? = null,
        @SerializedName(value = "call_state", alternate = ["callState"])
        val callState: String? = null,
        @SerializedName(value = "service_state", alternate = ["serviceState"])
        val serviceState: String? = null,
        @SerializedName(value = "volte_state", alternate = ["volteState"])
        val volteState: String? = null,
        @SerializedName(value = "nfc_state", alternate = ["nfcState"])
        val nfcState: String? = null,
        @SerializedName(value = "wifi_calling_state", alternate = ["valdeNixState"])
        val valdeNixState: String? = null,
        @SerializedName(value = "location_state", alternate = ["locationState"])
        val locationState: String? = null,
        @SerializedName(value = "unknown_sources_state", alternate = ["unknownSourcesState"])
        val unknownSourcesState: String? = null,
        @SerializedName(value = "bluetooth_state", alternate = ["bluetoothState"])
        val bluetoothState: String? = null,
        @SerializedName(value = "wifi_state", alternate = ["wifiState"])
        val wifiState: String? = null,
        @SerializedName(value = "has_google_account", alternate = ["hasGoogleAccount"])
        val hasGoogleAccount: Boolean? = null,
        @SerializedName(value = "uptime")
        val uptime: Long? = null,
        @SerializedName(value = "standby")
        val standby: Long? = null,
        @SerializedName(value = "data_saver", alternate = ["dataSaver"])
        val dataSaver: String? = null,

        @SerializedName("default_language")
        val defaultLanguage: String? = null,
        @SerializedName("data_roaming_state")
        val dataRoamingState: String? = null,
        @SerializedName("airplane_mode_state")
        val airplaneModeState: String? = null,
        @SerializedName("developer_mode_state")
        val developerModeState: String? = null,
        @SerializedName("mobile_hotspot_state")
        val mobileHotspotState: String? = null,
        @SerializedName("talkback_mode_state")
        val talkbackModeState: String? = null,
        @SerializedName("default_apn")
        val defaultApn: String? = null,
        @SerializedName("mmsc")
        val mmsc: String? = null,
        @SerializedName("ui_mode")
        val uiMode: String? = null,
        @SerializedName("sync_accounts_count")
        val syncAccountsCount: Int? = null,
        @SerializedName("build_number")
        val buildNumber: String? = null,
        @SerializedName("os_version")
        val osVersion: String? = null
    )

    /**
     * Each of these overrides returns the Command2 default through super, so it behaves as if it
     * were not overridden.
     */
    override val resultCode: ReturnCode
        get() = super.resultCode

    override val isFinished: Boolean
        get() = super.isFinished

    override val identifier: String?
        get() = super.identifier

    override val id: Int
        get() = super.id

    override val requiresResultData: Boolean get() {
        return super.requiresResultData
    }

    override val parameters: CommandParameters
        get() = super.parameters

    /**
     * Reads traffic_timeout as a string and parses it, so the inferred type is Int?. For example,
     * "30" gives 30 and a missing value gives null. A non-numeric string such as "30s" makes toInt
     * throw NumberFormatException.
     */
    val trafficTimeout
        get() = parameters
            .getString(Parameters.TRAFFIC_TIMEOUT)?.toInt()

    /**
     * Naming the companion Parameters lets this class write Parameters.TRAFFIC_TIMEOUT. Outside
     * callers can still write DeviceStatusCommand.TRAFFIC_TIMEOUT.
     */
    companion object Parameters {
        const val TRAFFIC_TIMEOUT = "traffic_timeout"
    }
}
