package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.TetheringManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowWifiManager

/**
 * SET_TETHERING as the cloud sends it, through the started program's command table, on SDK 35:
 * there the program's Wi-Fi hotspot API is the unsupported one and the Bluetooth PAN profile has
 * no (Context, ServiceListener) constructor any more, so both switches fail; what is checked is
 * what the program does to the radios around that failure. USB tethering goes through the
 * tethering service, which the test's shadow stands in for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TetheringCommandsTest.Tethering::class, TetheringCommandsTest.Bluetooth::class, TetheringCommandsTest.Wifi::class])
class TetheringCommandsTest {
    private lateinit var context: Context

    @Before fun start() {
        // Companion state outlives each test; one test empties the Bluetooth interfaces, so every
        // test starts from one "bt-pan" pattern and no recorded switches or announcements.
        Tethering.bluetoothRegexs = arrayOf("bt-pan")
        Tethering.usbSwitches.clear()
        announced.clear()
        StartedProgram.start()
        context = StartedProgram.context.applicationContext
        // The agent holds the permissions of a system app, so the code reports the failure itself.
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, "android.permission.MANAGE_USERS", "android.permission.CONNECTIVITY_INTERNAL"
        )
    }

    /**
     * Runs the command on a worker, as the program's workers do, while the main thread delivers
     * the radio state broadcasts the program waits for.
     */
    private fun run(on: Boolean, vararg parameters: String): ReturnCode {
        // Shut down right after the submit so the worker's thread ends once the command returns.
        val worker = Executors.newSingleThreadExecutor()
        val command = Command(1, "SET_TETHERING", on.toString(), parameters = CommandParameters(parameters.toList()))
        val result = worker.submit<ReturnCode> {
            try {
                StartedProgram.run("instruction-1", command).returnCode
            } catch (e: ApiException) {
                e.errorCode
            }
        }.also { worker.shutdown() }
        // Each turn advances the main looper's clock by 10 ms, so the broadcasts announce() delays
        // by 500 ms arrive while the command waits for them, after about 50 turns.
        val deadline = System.currentTimeMillis() + 60_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // If the 60-second deadline passed first, the command is still running and this get throws
        // TimeoutException after one more second.
        return result.get(1, TimeUnit.SECONDS)
    }

    private val bluetooth get() = context.getSystemService(BluetoothManager::class.java).adapter
    private val wifi get() = context.getSystemService(WifiManager::class.java)

    /** The radios as the test set them, their announcements delivered. */
    private fun settled() {
        // One second is past the 500 ms delay of announce(), so the broadcasts of the test's own
        // switch arrive now and are not counted as the command's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        announced.clear()
    }

    @Test fun bluetoothTetheringSwitchesOnlyTheAdapterItTurnedOn() {
        bluetooth.disable()
        settled()
        assertEquals(ReturnCode.SET_TETHERING_FAILED, run(true, "type=bluetooth"))
        // Switched on for tethering, and back off when the PAN profile could not be bound.
        assertEquals(listOf(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF), announced)
        assertFalse(bluetooth.isEnabled)

        // An adapter the user switched on stays on, and stopping leaves it alone.
        bluetooth.enable()
        settled()
        assertEquals(ReturnCode.SET_TETHERING_FAILED, run(true, "type=bluetooth"))
        assertEquals(ReturnCode.SET_TETHERING_FAILED, run(false, "type=bluetooth"))
        // Neither run switches the adapter: starting finds it on already, and stopping does not
        // turn off an adapter the program did not turn on.
        assertEquals(emptyList<Int>(), announced)
        assertTrue(bluetooth.isEnabled)

        // With no tetherable Bluetooth interface the command is refused before the adapter is
        // touched.
        Tethering.bluetoothRegexs = emptyArray()
        assertEquals(ReturnCode.SET_TETHERING_NOT_SUPPORTED, run(true, "type=bluetooth"))
    }

    @Test fun wifiTetheringGivesTheWifiBackWhenTheHotspotCannotStart() {
        wifi.isWifiEnabled = true
        settled()
        // A five-character password is shorter than the eight WPA2 requires, so the command is
        // refused before Wi-Fi is touched.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run(true, "network_name=Shop", "security=wpa2-psk", "password=short"))
        assertEquals(emptyList<Int>(), announced)

        assertEquals(ReturnCode.SET_TETHERING_FAILED, run(true, "type=wifi", "network_name=Shop"))
        // Wi-Fi is switched off for the hotspot, and on again when the hotspot API fails.
        assertEquals(listOf(WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLED), announced)
        assertTrue(wifi.isWifiEnabled)

        // The previous run's two announcements would otherwise be counted here.
        announced.clear()
        // Stopping a hotspot that never started leaves Wi-Fi as it is.
        assertEquals(ReturnCode.SET_TETHERING_FAILED, run(false, "type=wifi"))
        assertEquals(emptyList<Int>(), announced)
        assertTrue(wifi.isWifiEnabled)
    }

    @Test fun usbTetheringSwitchesTheServiceOnAndOff() {
        assertEquals(ReturnCode.OK, run(true, "type=usb"))
        assertEquals(ReturnCode.OK, run(false, "type=usb"))
        assertEquals(listOf(true, false), Tethering.usbSwitches)
    }

    /**
     * The tethering service, as a phone's configuration names its tetherable interfaces; none is
     * tethered. (Robolectric has no shadow for it, and the real manager waits a minute for a
     * service that never comes.)
     */
    @Implements(TetheringManager::class)
    class Tethering {
        /**
         * A constructor that does nothing, so the manager never binds to a tethering service.
         */
        @Implementation
        fun __constructor__(context: Context, connector: Supplier<IBinder>) = Unit

        @Implementation
        fun getTetherableWifiRegexs() = arrayOf("wlan\\d")

        @Implementation
        fun getTetherableUsbRegexs() = arrayOf("rndis\\d")

        @Implementation
        fun getTetherableBluetoothRegexs() = bluetoothRegexs

        @Implementation
        fun getTetheredIfaces() = emptyArray<String>()

        /** Accepts each switch of USB tethering (TETHER_ERROR_NO_ERROR). */
        @Implementation
        fun setUsbTethering(enable: Boolean): Int = 0.also { usbSwitches += enable }

        companion object {
            /**
             * Shared by every instance the program creates; start() resets both.
             */
            var bluetoothRegexs = arrayOf("bt-pan")
            val usbSwitches = mutableListOf<Boolean>()
        }
    }

    /** The Bluetooth adapter, which announces each state it reaches, as the system does. */
    @Implements(BluetoothAdapter::class)
    class Bluetooth : ShadowBluetoothAdapter() {
        @Implementation
        override fun enable(): Boolean = super.enable().also { announce(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) }

        @Implementation
        override fun disable(): Boolean = super.disable().also { announce(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) }
    }

    /** The Wi-Fi adapter, which announces each state it reaches, as the system does. */
    @Implements(WifiManager::class)
    class Wifi : ShadowWifiManager() {
        @Implementation
        override fun setWifiEnabled(enabled: Boolean): Boolean = super.setWifiEnabled(enabled).also {
            announce(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE, if (enabled) WifiManager.WIFI_STATE_ENABLED else WifiManager.WIFI_STATE_DISABLED)
        }
    }

    companion object {
        /** The radio states announced, in order. */
        val announced = mutableListOf<Int>()

        /** The broadcast comes a moment after the switch, as on a device. */
        fun announce(action: String, extra: String, state: Int) {
            // Recorded at the switch, in call order; only the broadcast waits.
            announced += state
            // Delivered only when the main looper's clock is advanced past 500 ms, as run() and
            // settled() do.
            Handler(Looper.getMainLooper()).postDelayed({
                RuntimeEnvironment.getApplication().sendBroadcast(Intent(action).putExtra(extra, state))
            }, 500)
        }
    }
}
