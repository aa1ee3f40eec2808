package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetTetheringCommand
import com.valsaro.pr.adapt.network.TetheringController
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.BitSet
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.reflect.KFunction1
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout
import logging.Logger
import app.android.permission.hasAccess
import providers.DeviceInfo
import providers.DeviceManager
import wifi.WifiApConfig

/**
 * Creates remote tethering command processor.
 *
 * @param context application context
 * @param deviceManager device information provider
 * @param systemSettings system settings provider
 * @param tetheringController tethering controller
 */
class SetTetheringCommandProcessor(
    private val context: Context,
    private val deviceManager: DeviceManager,
    private val systemSettings: SystemSettings,
    private val tetheringController: TetheringController
) : CommandProcessor<SetTetheringCommand> {

    companion object {
        private val TAG = Logger.tag("SetTetheringCommandProcessor")
        private val TIMEOUT = 1.minutes
    }

    override val commandFactory: KFunction1<Command, SetTetheringCommand> = ::SetTetheringCommand

    /**
     * Handles request to enable or disable a bluetooth tethering connection.
     *
     * @param command remote API set tethering command
     */
    private suspend fun handleBluetooth(command: SetTetheringCommand) {
        if (command.isTetheringEnabled) {
            tetheringController.startBluetoothTethering().await()
        } else {
            tetheringController.stopBluetoothTethering().await()
        }
    }

    /**
     * Dispatches processing to a particular tethering handler.
     *
     * @param command remote API set tethering command
     */
    private suspend fun dispatchByType(command: SetTetheringCommand) {
        when (command.type?.lowercase(Locale.ROOT)) {
            "wifi" -> handleWifi(command)
            "bluetooth" -> handleBluetooth(command)
            "usb" -> handleUsb(command)
            // A null type selects WIFI; process only lets that through when tethering is being
            // enabled.
            null -> handleWifi(command)
            else -> throw IllegalArgumentException("Invalid tethering type=${command.type}")
        }
    }

    /**
     * Handles request to enable or disable a USB tethering connection.
     *
     * @param command remote API set tethering command
     */
    private suspend fun handleUsb(command: SetTetheringCommand) {
        if (command.isTetheringEnabled) {
            tetheringController.startUsbTethering().await()
        } else {
            tetheringController.stopUsbTethering().await()
        }
    }

    /**
     * Enables the WIFI hotspot AP with its requested SSID, network security type and password,
     * or disables it. On matching devices the WIFI AP default status is set first.
     */
    private suspend fun handleWifi(command: SetTetheringCommand) {
        // Runs before the enable/disable branch, so on these devices the default status is set
        // even when stopping the hotspot.
        if (deviceManager.currentDevice().isAnyOf(DeviceInfo.wifiApDefaultDevices())) {
            val wifiDefaultStatus = systemSettings.setWifiApDefaultStatus(true)
            Logger.info(TAG, "Setting WIFI AP default status, result=$wifiDefaultStatus")
        }

        if (command.isTetheringEnabled) {
            tetheringController.startWifiTethering(buildWifiConfig(command)).await()
        } else {
            tetheringController.stopWifiTethering().await()
        }
    }

    /**
     * Builds [WifiApConfig] wi-fi hotspot configuration based on the provided
     * set tethering command parameters.
     *
     * @param command remote API set tethering command
     */
    private fun buildWifiConfig(command: SetTetheringCommand): WifiApConfig {
        val networkName = formatSsid(command.networkName)
        val security = securityMode(command)
        // A password is required only for a secured network and must be at least 8 characters; an
        // open network always gets a null password.
        val password = if (security != 0) {
            val password = requireNotNull(command.password) { "Missing network password" }
            require(password.length >= 8) { "Invalid password length" }
            password
        } else null

        return WifiApConfig(
            ssid = networkName,
            csChannel = 2,
            password = password,
            hiddenNetwork = BitSet().apply { set(0) },
            protectionStatus = BitSet().apply { set(security) }
        )
    }

    /**
     * Validates the WIFI AP SSID and, on matching devices, wraps it in double quotes.
     */
    private fun formatSsid(networkName: String?): String {
        // Rejects null, empty and whitespace-only names before any quoting.
        require(!networkName.isNullOrBlank()) { "Invalid network name parameter" }

        // Quotes are added only where missing, so "abc" becomes "\"abc\"" and an already quoted
        // name is left unchanged.
        return if (deviceManager.currentDevice().isAnyOf(DeviceInfo.quotedSsidDevices())) {
            ("\"".takeUnless { networkName.startsWith('"') } ?: "") +
                networkName +
                ("\"".takeUnless { networkName.endsWith('"') } ?: "")
        } else networkName
    }

    /**
     * Translates network security type from command into WIFI security configuration option.
     *
     * @param command set tethering command
     * @return WIFI AP security configuration option
     */
    private fun securityMode(command: SetTetheringCommand): Int =
        when (command.security?.lowercase(Locale.ROOT)) {
            "wpa2-psk" -> 4
            "none", null -> 0
            else -> throw IllegalArgumentException("Illegal security type=${command.security}")
        }

    override suspend fun process(command: SetTetheringCommand, commandContext: CommandContext) = try {
        // A missing type is accepted only when enabling, because dispatch then falls back to WIFI;
        // a disable request must name the type.
        require(!command.type.isNullOrEmpty() || command.isTetheringEnabled) { "Missing tethering type" }
        // The whole dispatch, including awaiting the controller result, is bounded by TIMEOUT so a
        // stalled tethering switch cannot hang the command.
        withTimeout(TIMEOUT) {
            dispatchByType(command)
        }
        CommandProcessor.ProcessResult.success()
    } catch (e: TimeoutCancellationException) {
        throw ApiException(ReturnCode.SET_TETHERING_TIMEOUT, e)
    } catch (e: CancellationException) {
        throw e
    } catch (e: ApiException) { // NOSONAR: nested API exception is rethrown here!
        throw e
    } catch (e: IllegalArgumentException) {
        throw e
    } catch (e: Exception) {
        // For any other failure, a missing MANAGE_USERS or CONNECTIVITY_INTERNAL permission is
        // reported as the likely cause, checked in that order; with both granted the original
        // exception is rethrown.
        throw when {
            !hasAccess(context, "android.permission.MANAGE_USERS") ->
                ApiException(ReturnCode.FAILED_NO_PERMISSION_MANAGE_USERS, e)
            !hasAccess(context, "android.permission.CONNECTIVITY_INTERNAL") ->
                ApiException(ReturnCode.FAILED_NO_PERMISSION_CONNECTIVITY_INTERNAL, e)
            else -> e
        }
    }
}
