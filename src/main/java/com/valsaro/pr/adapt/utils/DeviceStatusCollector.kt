/*
 * Gathers a one-shot snapshot of device settings, radio, locale, build and battery state into a
 * DeviceStatus whose fields are all nullable. collect calls each private reader once and copies
 * its result into the matching field. The APN configuration and the battery pair are read up
 * front, so each pair of fields comes from a single reading. Readers wrapped in safeCall log
 * exceptions and turn them into null, and readers using getOrDefault(null) fall back to null. The
 * other readers pass their values, or their exceptions, straight through. A null field means the
 * value was unavailable, unsupported or rejected, not false.
 */
package com.valsaro.pr.adapt.utils

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import accessibility.AccessibilityChecker
import androidx.core.os.ConfigurationCompat
import app.di.context.NfcController
import app.services.AppServices
import app.store.StorageManager2
import bluetooth.BluetoothManagerWrapper
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase
import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.network.ApnConfiguration
import com.valsaro.pr.adapt.network.ApnController
import logging.Logger
import providers.DeviceManager

/**
 * Holds only the injected collaborators and a lazily fetched UiModeManager; no snapshot is cached,
 * so every collect call reads fresh values.
 */
open class DeviceStatusCollector(
    private val context: Context,
    private val deviceManager: DeviceManager,
    private val deviceState: DeviceState,
    private val systemSettings: SystemSettings,
    private val apnController: ApnController,
    private val wifiManager: StorageManager2,
    private val bluetoothManager: BluetoothManagerWrapper,
    private val connectivityManager: ConnectivityManagerBase,
    private val nfcAdapter: NfcController,
    private val accessibilityController: AccessibilityChecker
) {

    /**
     * Builds a new DeviceStatus on every call; an exception from a reader that is not guarded by
     * safeCall or getOrDefault escapes from here.
     */
    open fun collect(): DeviceStatus {
        // Read once so apn and mmsc come from the same preferred APN; a null configuration leaves
        // both fields null.
        val networkInfo = getNetworkInfo()
        // Read once so the plugged state and the level come from the same battery intent; both are
        // null when either is unknown.
        val battery = getBatteryStatus()
        return DeviceStatus(
            languageTag = getLanguageTag(),
            isDataRoamingEnabled = isDataRoamingEnabled(),
            isInRoaming = isInRoaming(),
            isAirplaneModeEnabled = isAirplaneModeEnabled(),
            isDeveloperModeEnabled = isDeveloperModeEnabled(),
            isMobileHotspotEnabled = isMobileHotspotEnabled(),
            isWifiEnabled = isWifiEnabled(),
            isBluetoothEnabled = isBluetoothEnabled(),
            isNfcEnabled = isNfcEnabled(),
            isTalkBackEnabled = isTalkBackEnabled(),
            isInteractive = isInteractive(),
            apn = networkInfo?.apn,
            mmsc = networkInfo?.mmsc,
            uiMode = getUiMode(),
            buildNumber = getBuildNumber(),
            osVersion = getOsVersion(),
            locationMode = getLocationMode(),
            ranState = getRanState(),
            callState = getCallState(),
            dataActivityType = getDataActivityType(),
            isUnknownAppSourcesEnabled = isUnknownAppSourcesEnabled(),
            dataSaverState = getDataSaverState(),
            isBatteryPlugged = battery?.first,
            batteryLevel = battery?.second
        )
    }

    // Reading errors are logged and reported as a missing value
    private fun <T> safeCall(provider: () -> T): T? = try {
        provider()
    } catch (e: Exception) {
        Logger.warn(TAG, "Caught device status reading error=$e")
        null
    }

    /**
     * Resolved on first use and then reused; getUiMode reads it inside safeCall, and a null
     * service yields a null uiMode.
     */
    private val uiModeManager by lazy { context.getSystemService(UiModeManager::class.java) }

    /**
     * Returns null, not false, when the controller reports NFC unavailable, so missing hardware is
     * told apart from NFC switched off.
     */
    private fun isNfcEnabled(): Boolean? {
        return if (nfcAdapter.isNfcAvailable()) {
            nfcAdapter.isNfcEnabled()
        } else {
            null
        }
    }

    /**
     * Same convention as NFC: null when Bluetooth is unsupported.
     */
    private fun isBluetoothEnabled(): Boolean? {
        return if (bluetoothManager.isSupported) {
            bluetoothManager.isEnabled2()
        } else {
            null
        }
    }

    private fun isMobileHotspotEnabled(): Boolean? = safeCall {
        wifiManager.isMobileHotspotEnabled()
    }

    private fun isTalkBackEnabled(): Boolean? =
        safeCall { accessibilityController.isTalkBackEnabled() }

    private fun getNetworkInfo(): ApnConfiguration? = apnController.getPreferredApn()

    private fun getUiMode(): Int? =
        safeCall { uiModeManager?.currentModeType }

    /**
     * A blank build number becomes null, so empty strings are never reported.
     */
    private fun getBuildNumber(): String? = deviceManager.getBuildInfo().buildNumber.takeIf { it.isNotBlank() }

    /**
     * Only whole strings of digit groups pass: "14" and "13.0.1" are kept, while "12.10" or
     * "14-beta" become null, because each part after a dot must be a single digit.
     */
    private fun getOsVersion(): String? =
        deviceManager.getBuildInfo().osVersion.takeIf { VERSION_REGEX.matches(it) }

    /**
     * getOrDefault(null) turns an unreadable setting into null rather than a default mode.
     */
    private fun getLocationMode(): Int? = systemSettings.getLocationMode().getOrDefault(null)

    private fun getRanState(): Int? = AppServices.getPhoneSubscriberInfo(context).getRanState()

    private fun getCallState(): Int? = AppServices.getPhoneSubscriberInfo(context).getCallState()

    private fun getDataActivityType(): Int? = AppServices.getPhoneSubscriberInfo(context).getDataActivityType()

    private fun getDataSaverState(): Int? =
        safeCall { connectivityManager.getRestrictBackgroundStatus() }

    private fun isUnknownAppSourcesEnabled(): Boolean? =
        systemSettings.isInstallNonMarketApps().getOrDefault(null)

    private fun getLanguageTag(): String? {
        // Takes the first configured locale; an empty locale list gives null.
        val localeList = ConfigurationCompat.getLocales(context.resources.configuration)
        return if (!localeList.isEmpty) localeList[0]?.toLanguageTag() else null
    }

    /**
     * Non-null: the interactive state is always reported.
     */
    private fun isInteractive(): Boolean = deviceState.isInteractive2

    private fun isInRoaming(): Boolean? = AppServices.getPhoneSubscriberInfo(context).isInRoaming()

    private fun isAirplaneModeEnabled(): Boolean? = systemSettings.isAirplaneModeOn().getOrDefault(null)

    private fun isDataRoamingEnabled(): Boolean? = AppServices.getPhoneSubscriberInfo(context).isDataRoamingEnabled()

    private fun isDeveloperModeEnabled(): Boolean? = systemSettings.isDevelopmentSettingsEnabled().getOrDefault(null)

    /**
     * Not wrapped in safeCall, so an exception here propagates out of collect.
     */
    private fun isWifiEnabled(): Boolean = wifiManager.isWifiEnabled()

    private fun getBatteryStatus(): Pair<Boolean, Int>? {
        // With a null receiver, registerReceiver only returns the sticky ACTION_BATTERY_CHANGED
        // intent without registering anything; the result is null if none is available.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // An EXTRA_PLUGGED of -1 (missing) becomes null; 0 means running on battery (false), and
        // any plug type above 0 means true.
        val isCharging: Boolean? = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)?.takeIf { it >= 0 }?.let { it > 0 }

        val level: Int? = batteryStatus?.let { intent ->
            val rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Scaled to a percentage, e.g. level 3 of scale 5 gives 300 / 5 = 60; a missing level
            // or a scale of 0 or less gives null instead of dividing by zero.
            if (rawLevel >= 0 && scale > 0) {
                ((rawLevel * 100).toFloat() / scale).toInt()
            } else null
        }

        // Both parts must be known; otherwise both battery fields in DeviceStatus stay null.
        return if (isCharging != null && level != null) Pair(isCharging, level) else null
    }

    /**
     * Every field defaults to null, so DeviceStatus() with no arguments means nothing could be
     * read.
     */
    data class DeviceStatus(
        val languageTag: String? = null,
        val isDataRoamingEnabled: Boolean? = null,
        val isInRoaming: Boolean? = null,
        val isAirplaneModeEnabled: Boolean? = null,
        val isDeveloperModeEnabled: Boolean? = null,
        val isMobileHotspotEnabled: Boolean? = null,
        val isWifiEnabled: Boolean? = null,
        val isBluetoothEnabled: Boolean? = null,
        val isNfcEnabled: Boolean? = null,
        val isTalkBackEnabled: Boolean? = null,
        val isInteractive: Boolean? = null,
        // Network
        val apn: String? = null,
        val mmsc: String? = null,
        val uiMode: Int? = null,
        val buildNumber: String? = null,
        val osVersion: String? = null,
        val locationMode: Int? = null,
        val ranState: Int? = null,
        val callState: Int? = null,
        val dataActivityType: Int? = null,
        val isUnknownAppSourcesEnabled: Boolean? = null,
        val dataSaverState: Int? = null,
        val isBatteryPlugged: Boolean? = null,
        val batteryLevel: Int? = null,
    )

    companion object {
        private val TAG = Logger.createTag("DeviceStatusCollector")
        /**
         * Used with matches in getOsVersion, so it must match the entire string.
         */
        private val VERSION_REGEX = Regex("\\d+(\\.\\d)*")
    }

}
