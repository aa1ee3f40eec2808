/*
 * Builds a device status report for a DeviceStatusCommand from several system sources. execute
 * starts from an empty Results and passes it through the account, device, VoLTE, ValdeNix,
 * telephony and traffic steps in that order. Each step returns a copy with its own fields filled,
 * and no two steps set the same field. Private helpers turn raw platform integer codes into
 * lowercase names and mostly use "undefined" for unknown or null input. Most lookup failures are
 * caught and become null, a fallback string or an unset field, so one bad source does not stop the
 * report, but coroutine CancellationException is rethrown.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.res.Configuration
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.SystemClock
import android.provider.Settings.Secure.LOCATION_MODE_BATTERY_SAVING
import android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
import android.provider.Settings.Secure.LOCATION_MODE_OFF
import android.provider.Settings.Secure.LOCATION_MODE_SENSORS_ONLY
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.DATA_ACTIVITY_DORMANT
import android.telephony.TelephonyManager.DATA_ACTIVITY_IN
import android.telephony.TelephonyManager.DATA_ACTIVITY_INOUT
import android.telephony.TelephonyManager.DATA_ACTIVITY_NONE
import android.telephony.TelephonyManager.DATA_ACTIVITY_OUT
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DeviceStatusCommand
import com.valsaro.pr.adapt.network.ConnectivityController
import com.valsaro.pr.adapt.network.ServiceStateFormatter
import com.valsaro.pr.adapt.network.TrafficStatsCollector
import com.valsaro.pr.adapt.support.net.volte.VoLteStatus
import com.valsaro.pr.adapt.support.net.volte.VoLteUnavailableException
import com.valsaro.pr.adapt.telephony.TelephonyServices
import com.valsaro.pr.adapt.utils.AccountStatusCollector
import com.valsaro.pr.adapt.utils.DeviceStatusCollector
import java.util.concurrent.CancellationException
import kotlin.reflect.KFunction
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.rx2.await
import logging.Logger
import app.volte.VoLteManager
import app.valdenix.adapters.ValdeNixManager

/**
 * Holds no mutable state, so each execute call builds its report from scratch out of the injected
 * collectors and managers.
 */
class DeviceStatusCommandProcessor(
    private val telephonyServices: TelephonyServices,
    private val deviceStatusCollector: DeviceStatusCollector,
    private val accountStatusCollector: AccountStatusCollector,
    private val connectivityController: ConnectivityController,
    private val networkStatsCollector: TrafficStatsCollector,
    private val voLteManager: VoLteManager,
    private val valdeNixManager: ValdeNixManager
) : CommandProcessor<DeviceStatusCommand> {
    /**
     * A constructor reference, so the framework can build a DeviceStatusCommand from its
     * constructor parameters.
     */
    override val commandFactory: KFunction<DeviceStatusCommand> = ::DeviceStatusCommand

    /**
     * Returns the same constructor reference as commandFactory on every read.
     */
    override val commandConverter: KFunction<DeviceStatusCommand> get() {
        return commandFactory
    }

    /**
     * Always answers ReturnCode.OK, because the steps catch their own failures instead of failing
     * the command. Traffic is collected last and is the only step given the sampling window from
     * the command.
     */
    override suspend fun execute(command: DeviceStatusCommand, context: CommandContext): CommandProcessor.CommandResult {
        var results = DeviceStatusCommand.Results()
        results = applyAccountStatus(results)
        results = collectDeviceStatus(results)
        results = collectVoLteState(results)
        results = applyValdeNix(results)
        results = collectTelephonyState(results)
        results = collectNetworkTraffic(results, command.trafficTimeout)
        return CommandProcessor.CommandResult(ReturnCode.OK, results)
    }

    /**
     * Either field is null when its account query throws, because the helpers below catch the
     * error and log it.
     */
    private fun applyAccountStatus(results: DeviceStatusCommand.Results): DeviceStatusCommand.Results {
        return results.copy(
            hasGoogleAccount = getGoogleAccountStatus(),
            syncAccountsCount = getAccountSyncStatus()
        )
    }

    private fun collectDeviceStatus(results: DeviceStatusCommand.Results): DeviceStatusCommand.Results {
        val deviceStatus = deviceStatusCollector.collect()
        // Besides the direct copies, uptime is elapsedRealtime in seconds, and standby is
        // elapsedRealtime minus uptimeMillis, which is the time spent in deep sleep: 10,000,000 ms
        // minus 7,000,000 ms gives 3000. Bluetooth and NFC map a null flag to "unavailable", while
        // the other toggles use "undefined". isScreenOff inverts isInteractive and keeps null as
        // null.
        return results.copy(
            defaultLanguage = deviceStatus.languageTag,
            isRoaming = deviceStatus.isInRoaming,
            dataRoamingState = deviceStatus.isDataRoamingEnabled.toOnOffString(),
            airplaneModeState = deviceStatus.isAirplaneModeEnabled.toOnOffString(),
            developerModeState = deviceStatus.isDeveloperModeEnabled.toOnOffString(),
            mobileHotspotState = deviceStatus.isMobileHotspotEnabled.toOnOffString(),
            wifiState = deviceStatus.isWifiEnabled.toOnOffString(),
            bluetoothState = deviceStatus.isBluetoothEnabled.toOnOffString("unavailable"),
            nfcState = deviceStatus.isNfcEnabled.toOnOffString("unavailable"),
            talkbackModeState = deviceStatus.isTalkBackEnabled.toOnOffString(),
            unknownSourcesState = deviceStatus.isUnknownAppSourcesEnabled.toOnOffString(),
            defaultApn = deviceStatus.apn,
            mmsc = deviceStatus.mmsc,

            locationState = getLocationModeName(deviceStatus.locationMode),
            isScreenOff = deviceStatus.isInteractive?.not(),
            dataState = getConnectionStateName(deviceStatus.ranState),
            callState = getCallStateName(deviceStatus.callState),
            dataActivity = getCallDirectionName(deviceStatus.dataActivityType),

            uptime = SystemClock.elapsedRealtime() / 1000,
            standby = (SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 1000,

            networkConnectivity = getNetworkType(),
            dataSaver = getBearerName(deviceStatus.dataSaverState),
            isPluggedIn = deviceStatus.isBatteryPlugged,
            uiMode = getDeviceTypeName(deviceStatus.uiMode),

            buildNumber = deviceStatus.buildNumber,
            osVersion = deviceStatus.osVersion,
            batteryPercent = deviceStatus.batteryLevel
        )
    }

    /**
     * A null sampleTime skips sampling and leaves networkTraffic unset. Otherwise the seconds are
     * clamped and converted, so 300 becomes 120000 ms and 0 becomes 1000 ms.
     */
    private suspend fun collectNetworkTraffic(results: DeviceStatusCommand.Results, sampleTime: Int?): DeviceStatusCommand.Results {
        if (sampleTime != null) {
            // Sample time is given in seconds and limited to 1..120
            val duration = sampleTime.coerceIn(1, 120) * 1000L
            val networkTraffic = networkStatsCollector.collect(duration.toDuration(DurationUnit.MILLISECONDS))
            // A null or negative reading is dropped, which leaves the field as it was in the
            // incoming results instead of storing an invalid count.
            val networkUsage = if (networkTraffic == null || networkTraffic < 0) {
                null
            } else {
                networkTraffic
            }
            if (networkUsage != null) {
                return results.copy(networkTraffic = networkUsage)
            }
        }
        return results
    }

    private suspend fun collectTelephonyState(
        results: DeviceStatusCommand.Results
    ): DeviceStatusCommand.Results {

        // Any failure other than cancellation returns the results unchanged, so serviceState keeps
        // its previous value.
        return try {
            val stateValue = telephonyServices.getServiceState()
            // A null state becomes -1, which matches no ServiceState constant and so is reported
            // as "undefined".
            results.copy(serviceState = getServiceStateName(stateValue ?: -1))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            results
        }
    }

    /**
     * Awaits the Rx status as a suspend call. An unavailable VoLTE reports UNAVAILABLE, any other
     * failure reports UNDEFINED, and cancellation propagates.
     */
    private suspend fun collectVoLteState(results: DeviceStatusCommand.Results): DeviceStatusCommand.Results {
        val volteStatus = try {
            voLteManager.voLteStatus.await()
        } catch (e: VoLteUnavailableException) {
            Logger.log(TAG, "ValdeNix error=$e")
            VoLteStatus.UNAVAILABLE
        } catch (ex: CancellationException) {
            throw ex
        } catch (e: Exception) {
            VoLteStatus.UNDEFINED
        }

        // The enum name lowercased, so VoLteStatus.UNAVAILABLE is stored as "unavailable".
        return results.copy(volteState = volteStatus.name.lowercase())
    }

    /**
     * A null flag gives "undefined" through toOnOffString, and a thrown exception is logged and
     * also gives "undefined".
     */
    private fun applyValdeNix(results: DeviceStatusCommand.Results): DeviceStatusCommand.Results {
        val valdeNix = try {
            valdeNixManager.isValdeNixEnabled.toOnOffString()
        } catch (ex: CancellationException) {
            throw ex
        } catch (e: Exception) {
            Logger.log(TAG, "ValdeNix error=$e")
            "undefined"
        }
        return results.copy(valdeNixState = valdeNix)
    }

    /**
     * Returns null instead of a count when the account query throws, so the report leaves the
     * count unknown instead of showing zero.
     */
    private fun getAccountSyncStatus(): Int? =
        try {
            accountStatusCollector.countSyncedAccounts()
        } catch (e: Exception) {
            Logger.log(TAG, "Failed to check accounts in sync, reason=$e")
            null
        }

    /**
     * Reports a type only for a current network with internet capability. Wi-Fi is checked first,
     * so a network with both Wi-Fi and cellular transports reports "wifi". Cellular reports the
     * generation of connectivityController.ranStatus, and any other case gives null.
     */
    private fun getNetworkType(): String? {
        val networkState = connectivityController.currentNetworkOptional().orElse(null)
        val netType = when {
            networkState != null && networkState.hasInternet() -> {
                when {
                    networkState.hasTransport(TRANSPORT_WIFI) -> "wifi"
                    networkState.hasTransport(TRANSPORT_CELLULAR) -> {
                        getNetworkGeneration(connectivityController.ranStatus)
                    }
                    else -> null
                }
            }
            else -> null
        }
        return netType
    }

    /**
     * Checks for accounts of type "com.google". A thrown error gives null, which is distinct from
     * false.
     */
    private fun getGoogleAccountStatus(): Boolean? =
        try {
            accountStatusCollector.hasAccountsOfType("com.google")
        } catch (e: Exception) {
            Logger.log(TAG, "Failed to check Google account, reason=$e")
            null
        }

    /**
     * OFFHOOK is reported as "active". Null and unknown codes give "undefined".
     */
    private fun getCallStateName(value: Int?): String =
        when (value) {
            TelephonyManager.CALL_STATE_IDLE -> "idle"
            TelephonyManager.CALL_STATE_RINGING -> "ringing"
            TelephonyManager.CALL_STATE_OFFHOOK -> "active"
            else -> "undefined"
        }

    /**
     * Maps TelephonyManager data activity codes to direction names. Null or any other code gives
     * "undefined".
     */
    private fun getCallDirectionName(value: Int?): String =
        when (value) {
            DATA_ACTIVITY_NONE -> "none"
            DATA_ACTIVITY_IN -> "in"
            DATA_ACTIVITY_OUT -> "out"
            DATA_ACTIVITY_INOUT -> "inout"
            DATA_ACTIVITY_DORMANT -> "dormant"
            else -> "undefined"
        }

    /**
     * Lowercases the formatter's name for the state. Null skips the formatter and gives
     * "undefined".
     */
    private fun getBearerName(state: Int?): String =
        state?.let { ServiceStateFormatter.formatState(it).lowercase() } ?: "undefined"

    /**
     * Only codes 0 to 3 have names here. Null or any other value gives "undefined".
     */
    private fun getConnectionStateName(value: Int?): String =
        when (value) {
            0 -> "disconnected"
            1 -> "connecting"
            2 -> "connected"
            3 -> "suspended"
            else -> "undefined"
        }

    /**
     * Unlike the other mappers, an unknown or null mode is reported as "off" instead of
     * "undefined".
     */
    private fun getLocationModeName(value: Int?): String =
        when (value) {
            LOCATION_MODE_SENSORS_ONLY -> "sensors_only"
            LOCATION_MODE_BATTERY_SAVING -> "battery_saving"
            LOCATION_MODE_HIGH_ACCURACY -> "high_accuracy"
            LOCATION_MODE_OFF -> "off"
            else -> "off"
        }

    /**
     * HSPA-family types are reported as "4g" and LTE as its own "lte" label, so "4g" and "lte" are
     * separate values. Null and unlisted types give "undefined".
     */
    private fun getNetworkGeneration(nwType: Int?): String =
        when {
            nwType == NETWORK_TYPE_GPRS -> "2g"
            nwType == NETWORK_TYPE_EDGE -> "2g"
            nwType == NETWORK_TYPE_CDMA -> "2g"
            nwType == NETWORK_TYPE_1xRTT -> "2g"
            nwType == NETWORK_TYPE_IDEN -> "2g"
            nwType == NETWORK_TYPE_UMTS -> "3g"
            nwType == NETWORK_TYPE_EVDO_0 -> "3g"
            nwType == NETWORK_TYPE_EVDO_A -> "3g"
            nwType == NETWORK_TYPE_EVDO_B -> "3g"
            nwType == NETWORK_TYPE_EHRPD -> "3g"
            nwType == NETWORK_TYPE_HSDPA -> "4g"
            nwType == NETWORK_TYPE_HSPAP -> "4g"
            nwType == NETWORK_TYPE_HSUPA -> "4g"
            nwType == NETWORK_TYPE_HSPA -> "4g"
            nwType == NETWORK_TYPE_LTE -> "lte"
            nwType == NETWORK_TYPE_NR -> "5g"
            else -> "undefined"
        }

    /**
     * Null is folded to -1 here as well, which falls through to "undefined".
     */
    private fun getServiceStateName(state: Int?): String {
        return when (state ?: -1) {
            ServiceState.STATE_IN_SERVICE -> "in_service"
            ServiceState.STATE_OUT_OF_SERVICE -> "out_of_service"
            ServiceState.STATE_EMERGENCY_ONLY -> "emergency_only"
            ServiceState.STATE_POWER_OFF -> "power_off"
            else -> "undefined"
        }
    }

    /**
     * Any type without a branch, including UI_MODE_TYPE_UNDEFINED, gives "undefined".
     */
    private fun getDeviceTypeName(deviceType: Int?): String {
        return when (deviceType) {
            Configuration.UI_MODE_TYPE_DESK -> "desk"
            Configuration.UI_MODE_TYPE_CAR -> "car"
            Configuration.UI_MODE_TYPE_TELEVISION -> "television"
            Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
            Configuration.UI_MODE_TYPE_WATCH -> "watch"
            Configuration.UI_MODE_TYPE_VR_HEADSET -> "vrheadset"
            Configuration.UI_MODE_TYPE_NORMAL -> "normal"
            else -> "undefined"
        }
    }

    /**
     * Three-way mapping: true gives "on", false gives "off", and null gives the caller's default,
     * which is "undefined" unless one is passed.
     */
    private fun Boolean?.toOnOffString(default: String = "undefined"): String =
        when {
            this == true -> "on"
            this == false -> "off"
            else -> default
        }

    /**
     * Log tag shared by the failure messages in this class.
     */
    companion object {
        private val TAG = Logger.tag("DeviceStatusCommandProcessor")
    }
}
