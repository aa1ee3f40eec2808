package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.ProgramStart
import android.Manifest
import android.app.Application
import android.content.Context
import android.provider.Settings
import app.di5.ComponentHolder
import app.di5.ProcessingProvider
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The device-settings commands as the cloud sends them, through the started program's command
 * table: each writes its Settings key (System writes need WRITE_SETTINGS), and a bad value is
 * INVALID_PARAMETERS.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsCommandsTest {
    /**
     * The program starts on first use of the graph. Later tests in the same process reuse it.
     */
    private val graph by lazy {
        ProgramStart.start()
        ComponentHolder.rootComponent
    }
    private val context: Context get() = graph.context
    private val resolver get() = context.contentResolver
    private val processors by lazy { ProcessingProvider().createCommandsProcessor(CommandProcessorTable.create(graph)) }

    private fun run(name: String, identifier: String?, vararg parameters: String): ReturnCode = runBlocking {
        val command = Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * graph.context may be a wrapper, so permissions are granted on its Application.
     */
    private fun grant(vararg permissions: String) = shadowOf(context.applicationContext as Application).grantPermissions(*permissions)

    /**
     * A value of -1 means the key was never written.
     */
    private fun system(key: String) = Settings.System.getInt(resolver, key, -1)
    private fun global(key: String) = Settings.Global.getInt(resolver, key, -1)

    @Test fun airplaneModeAdbAndAutoDateTimeAreGlobalFlags() {
        // These Global writes succeed without any permission granted in this test.
        assertEquals(ReturnCode.OK, run("SET_AIRPLANE_MODE", "true"))
        assertEquals(1, global(Settings.Global.AIRPLANE_MODE_ON))
        assertEquals(ReturnCode.OK, run("SET_AIRPLANE_MODE", "false"))
        assertEquals(0, global(Settings.Global.AIRPLANE_MODE_ON))

        assertEquals(ReturnCode.OK, run("SET_ADB", "false"))
        assertEquals(0, global(Settings.Global.ADB_ENABLED))

        assertEquals(ReturnCode.OK, run("SET_AUTO_DATE_TIME", "false"))
        assertEquals(0, global(Settings.Global.AUTO_TIME))
        assertEquals(0, global(Settings.Global.AUTO_TIME_ZONE))
    }

    @Test fun systemSettingsNeedWriteSettings() {
        // Without WRITE_SETTINGS, each System write fails with its own failure code.
        assertEquals(ReturnCode.SET_AUTO_ROTATE_FAILED, run("SET_AUTO_ROTATE", "true"))
        assertEquals(ReturnCode.SHOW_TOUCHES_FAILED, run("SHOW_TOUCHES", "true"))

        grant(Manifest.permission.WRITE_SETTINGS)
        assertEquals(ReturnCode.OK, run("SET_AUTO_ROTATE", "true"))
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(ReturnCode.OK, run("SHOW_TOUCHES", "true"))
        // "show_touches" and "pointer_location" are given as plain key strings.
        assertEquals(1, system("show_touches"))
        assertEquals(ReturnCode.OK, run("SHOW_POINTER_LOCATION", "true"))
        assertEquals(1, system("pointer_location"))
    }

    @Test fun displaySleepIsStoredInMilliseconds() {
        grant(Manifest.permission.WRITE_SETTINGS)
        assertEquals(ReturnCode.OK, run("SET_DISPLAY_SLEEP", "2min"))
        // "2min" is stored as 2 * 60 * 1000 = 120000 ms.
        assertEquals(120_000, system(Settings.System.SCREEN_OFF_TIMEOUT))
        // Only listed durations are accepted, and "3min" is not one of them.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_DISPLAY_SLEEP", "3min"))
    }

    @Test fun interactionSoundsOfTheNamedType() {
        grant(Manifest.permission.WRITE_SETTINGS)
        // The type parameter chooses the key: touch selects sound effects and dial_pad selects
        // DTMF tones.
        assertEquals(ReturnCode.OK, run("SET_INTERACTION_SOUNDS", "false", "type=touch"))
        assertEquals(0, system(Settings.System.SOUND_EFFECTS_ENABLED))
        assertEquals(ReturnCode.OK, run("SET_INTERACTION_SOUNDS", "true", "type=dial_pad"))
        assertEquals(1, system(Settings.System.DTMF_TONE_WHEN_DIALING))
    }

    @Test fun brightnessSwitchesAutoBrightnessOff() {
        assertEquals(ReturnCode.OK, run("SET_AUTO_BRIGHTNESS", "true"))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE))

        // Setting a brightness level switches the mode back to manual.
        assertEquals(ReturnCode.OK, run("SET_BRIGHTNESS", "20"))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE))
        val dim = system(Settings.System.SCREEN_BRIGHTNESS)
        assertEquals(ReturnCode.OK, run("SET_BRIGHTNESS", "100"))
        // A higher input gives a higher stored brightness. Values above 100 are rejected.
        assertTrue(system(Settings.System.SCREEN_BRIGHTNESS) > dim)
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_BRIGHTNESS", "150"))
    }

    @Test fun hourTimeFormatNeedsTheSecurePermission() {
        grant(Manifest.permission.WRITE_SETTINGS)
        // WRITE_SETTINGS alone is not enough for the hour format.
        assertEquals(ReturnCode.COMMAND_FAILED_MISSING_PERMISSION, run("SET_HOUR_TIME_FORMAT", "24"))
        grant(Manifest.permission.WRITE_SECURE_SETTINGS)
        assertEquals(ReturnCode.OK, run("SET_HOUR_TIME_FORMAT", "24"))
        // The format is stored as the string "24".
        assertEquals("24", Settings.System.getString(resolver, Settings.System.TIME_12_24))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_HOUR_TIME_FORMAT", "13"))
    }

    @Test fun gpsOnNeedsALocationMode() {
        assertEquals(ReturnCode.OK, run("SET_GPS", "true", "location_mode=high_accuracy"))
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE, -1))
        // Switching GPS on needs location_mode. Switching it off needs no parameter and sets
        // LOCATION_MODE_OFF.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_GPS", "true"))
        assertEquals(ReturnCode.OK, run("SET_GPS", "false"))
        assertEquals(Settings.Secure.LOCATION_MODE_OFF, Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE, -1))
    }

    @Test fun cpuUsageIsShownOnlyWhereTheSystemServiceExists() {
        // Even when the result is NOT_SUPPORTED, the global show_processes flag is written. A
        // repeat call then returns OK.
        assertEquals(ReturnCode.SHOW_CPU_USAGE_NOT_SUPPORTED, run("SHOW_CPU_USAGE", "true"))
        assertEquals(1, global("show_processes"))
        assertEquals(ReturnCode.OK, run("SHOW_CPU_USAGE", "true"))
    }
}
