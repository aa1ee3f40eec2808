package com.valsaro.pr.adapt.api.processor

import android.Manifest
import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The mobile-network commands as the cloud sends them, through the started program's command
 * table: what they switch on the device, or the code they give when the device refuses.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkCommandsTest {
    private lateinit var context: Context

    @Before fun start() {
        StartedProgram.start()
        context = StartedProgram.context.applicationContext
    }

    /**
     * Successes and refusals both come back as a ReturnCode, so each test compares them with one
     * assertEquals whether the command returned or threw ApiException.
     */
    private fun run(name: String, identifier: String?, vararg parameters: String): ReturnCode = try {
        StartedProgram.run("instruction-1", Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))).returnCode
    } catch (e: ApiException) {
        e.errorCode
    }

    private val telephony get() = context.getSystemService(TelephonyManager::class.java)

    private fun roaming() {
        // On the newer APIs, reading TelephonyManager.serviceState needs both of these
        // permissions; without them the check below cannot read the roaming flag.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val state = ServiceState()
        // setRoaming is not part of the public ServiceState API, so it is reached through
        // reflection.
        ReflectionHelpers.callInstanceMethod<Any>(state, "setRoaming", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // Robolectric keeps telephony listeners from test to test; one an earlier test's program left
        // behind may throw here, after the state is set.
        runCatching { shadowOf(telephony).setServiceState(state) }
        // This confirms the roaming state took hold, since runCatching above would hide a failure.
        assertTrue(telephony.serviceState!!.roaming)
    }

    @Test fun mobileDataIsSwitchedOnAlsoWhileRoaming() {
        roaming()
        shadowOf(telephony).setDataEnabled(false)
        // The command must switch mobile data on even though the device is roaming.
        assertEquals(ReturnCode.OK, run("MOBILE_DATA_ON", null))
        assertTrue(telephony.isDataEnabled)
    }

    @Test fun resetPutsTheRadiosBackToTheirDefaults() {
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        shadowOf(telephony).setDataEnabled(false)
        // Data roaming starts switched on so the test can see the reset turn it off.
        telephony.isDataRoamingEnabled = true
        val code = run("RESET_NETWORK_CONNECTIONS", null)
        assertEquals(0, Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON))
        assertTrue(telephony.isDataEnabled)
        assertFalse(telephony.isDataRoamingEnabled)
        assertEquals(ReturnCode.OK, code)
    }

    @Test fun dataSaverNeedsThePolicyPermission() {
        // The policy permission is never granted in this test.
        assertEquals(ReturnCode.SET_DATA_SAVER_NO_PERMISSION, run("SET_DATA_SAVER", "true"))
    }

    @Test fun tetheringOffNeedsItsType() {
        // Switching tethering off still needs the tethering type parameter; it is missing here.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_TETHERING", "false"))
    }

    @Test fun wifiCallingWithoutThePrivilegedPhoneStateIsRefused() {
        // The privileged phone-state permission is never granted here, so SET_VALDE_NIX is
        // refused.
        assertEquals(ReturnCode.FAILED_NO_PERMISSION_READ_PRIVILEGED_PHONE_STATE, run("SET_VALDE_NIX", "true"))
    }
}
