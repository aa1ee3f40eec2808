package com.valsaro.pr.adapt.api

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.nfc.NfcAdapter
import app.di.context.NfcController
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.api.processor.SetNfcCommandProcessor
import com.valsaro.pr.adapt.api.processor.SetVolumeCommandProcessor
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

/**
 * Device commands as the cloud sends them (name, identifier, "key=value" parameters), through the
 * name → processor lookup: a bad parameter, a state already set and a device without the facility.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCommandsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The map holds factories of processors for different command types; the cast lets one map of
     * CommandProcessor<Command2> hold them all.
     */
    @Suppress("UNCHECKED_CAST")
    private val processors = CommandsProcessor(
        mapOf(
            "SET_VOLUME" to { SetVolumeCommandProcessor(context) as CommandProcessor<Command2> },
            "SET_NFC" to { SetNfcCommandProcessor(NfcController(context)) as CommandProcessor<Command2> },
        )
    )

    /**
     * An ApiException's code is returned like a result's, so every case is checked with the same
     * assertEquals.
     */
    private fun run(name: String, identifier: String, vararg parameters: String): ReturnCode = runBlocking {
        val command = Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    private val audio get() = context.getSystemService(AudioManager::class.java)

    @Test fun volumeIsSetAsAShareOfTheStreamMaximum() {
        assertEquals(ReturnCode.OK, run("SET_VOLUME", "50", "type=music"))
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer arithmetic, so the level rounds down: a maximum of 15 gives 15 * 50 / 100 = 7.
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test fun volumeWithABadLevelOrTypeIsInvalidParameters() {
        // 150 is above 100, "engine" names no stream and "loud" is not a number, and each one
        // fails the same way.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_VOLUME", "150", "type=music"))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_VOLUME", "50", "type=engine"))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_VOLUME", "loud", "type=music"))
    }

    @Test fun nfcOnADeviceWithoutNfcIsNotAvailable() {
        // With no NFC hardware the processor finds no adapter and reports the facility missing
        // rather than failing.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        assertEquals(ReturnCode.SET_NFC_NOT_AVAILABLE, run("SET_NFC", "true"))
    }

    @Test fun nfcIsSwitchedOnceAndAnAlreadySetStateNeedsNoSwitch() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        // Both the shadow's hardware flag and the package manager's feature are set, so the device
        // reports NFC either way it is asked.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val adapter = NfcAdapter.getDefaultAdapter(context)
        shadowOf(adapter).setEnabled(false)
        assertEquals(ReturnCode.OK, run("SET_NFC", "true"))
        assertEquals(true, adapter.isEnabled)
        // The state is already on, so the second run still returns OK and leaves the adapter on.
        assertEquals(ReturnCode.OK, run("SET_NFC", "true"))
        assertEquals(true, adapter.isEnabled)
    }
}
