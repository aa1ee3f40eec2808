package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.telephony.ims.ImsManager
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DeviceStatusCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * VoLTE and Wi-Fi calling through the started program's command table, on a phone whose VoLTE
 * API the program finds: the switch reaches the device's setting, and the device status reads it
 * back.
 */
@RunWith(RobolectricTestRunner::class)
class VoLteAndWifiCallingTest {
    private lateinit var context: Context

    @Before fun start() {
        StartedProgram.start()
        context = StartedProgram.context.applicationContext
        // Null is the setting no one has switched yet; the companion keeps it from the previous
        // test.
        Ims.enhanced4gLte = null
        // A phone in service; Robolectric keeps telephony listeners from test to test, and one an
        // earlier test's program left behind may throw here, after the state is set.
        runCatching {
            shadowOf(context.getSystemService(TelephonyManager::class.java))
                .setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
        }
    }

    /**
     * Runs the command on a worker, as the program's workers do, while the main thread delivers
     * the telephony callbacks the device status waits for.
     */
    private fun <T> offMain(block: () -> T): T {
        // One worker per call, shut down once the block returns.
        val worker = Executors.newSingleThreadExecutor()
        val result = worker.submit<T>(block).also { worker.shutdown() }
        val deadline = System.currentTimeMillis() + 60_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            // idle() runs what is due without moving the clock, enough for telephony callbacks
            // posted without delay.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Throws TimeoutException if the 60-second deadline passed with the block still running.
        return result.get(1, TimeUnit.SECONDS)
    }

    private fun run(name: String, identifier: String): ReturnCode = offMain {
        try {
            StartedProgram.run("instruction-1", Command(1, name, identifier)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * DEVICE_STATUS carries its Results as data; anything else fails this cast.
     */
    private fun status() = offMain { StartedProgram.run("instruction-2", Command(2, "DEVICE_STATUS", null)).data as DeviceStatusCommand.Results }

    @Test @Config(shadows = [Ims::class])
    fun voLteIsSwitchedOnTheImsService() {
        assertEquals(ReturnCode.OK, run("SET_VOLTE", "true"))
        assertEquals(true, Ims.enhanced4gLte)
        assertEquals("on", status().volteState)

        assertEquals(ReturnCode.OK, run("SET_VOLTE", "false"))
        assertEquals(false, Ims.enhanced4gLte)
        assertEquals("off", status().volteState)
    }

    @Test fun zteVoLteIsTheGlobalSettingWhereTheDeviceHasIt() {
        ShadowBuild.setManufacturer("ZTE")
        // The device has no "VoLTE" global setting yet, and the switch does not create it.
        assertEquals(ReturnCode.SET_VOLTE_FAILED, run("SET_VOLTE", "true"))

        Settings.Global.putInt(context.contentResolver, "VoLTE", 0)
        // Once the setting exists, even at 0, the switch writes 1 to it.
        assertEquals(ReturnCode.OK, run("SET_VOLTE", "true"))
        assertEquals(1, Settings.Global.getInt(context.contentResolver, "VoLTE"))
        assertEquals("on", status().volteState)
    }

    @Test fun wifiCallingIsSwitchedOnTheDefaultSubscriptionsIms() {
        // The Wi-Fi calling switch goes to this subscription, so the test reads back the same
        // subscription's MmTel manager.
        ShadowSubscriptionManager.setDefaultSubscriptionId(1)
        val mmTel = context.getSystemService(ImsManager::class.java).getImsMmTelManager(1)

        assertEquals(ReturnCode.OK, run("SET_VALDE_NIX", "true"))
        assertTrue(mmTel.isVoWiFiSettingEnabled)
        assertEquals("on", status().valdeNixState)

        assertEquals(ReturnCode.OK, run("SET_VALDE_NIX", "false"))
        assertFalse(mmTel.isVoWiFiSettingEnabled)
        assertEquals("off", status().valdeNixState)
    }

    /**
     * The phone's IMS service (hidden com.android.ims.ImsManager, which Robolectric does not
     * shadow): the user's "enhanced 4G LTE" (VoLTE) setting, unset until switched.
     */
    @Implements(className = "com.android.ims.ImsManager", isInAndroidSdk = false)
    class Ims {
        /**
         * A constructor that does nothing, so building the manager touches no phone service.
         */
        @Implementation
        fun __constructor__(context: Context, phoneId: Int) = Unit

        /**
         * An unset setting reads as off.
         */
        @Implementation
        fun isEnhanced4gLteModeSettingEnabledByUser(): Boolean = enhanced4gLte ?: false

        @Implementation
        fun setEnhanced4gLteModeSetting(enabled: Boolean) {
            enhanced4gLte = enabled
        }

        companion object {
            var enhanced4gLte: Boolean? = null

            @JvmStatic @Implementation
            fun getInstance(context: Context, phoneId: Int): com.android.ims.ImsManager = ReflectionHelpers.callConstructor(
                com.android.ims.ImsManager::class.java,
                ClassParameter.from(Context::class.java, context),
                ClassParameter.from(Int::class.javaPrimitiveType, phoneId),
            )
        }
    }
}
