package com.valsaro.pr.adapt.api.processor

import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.AudioManager
import android.net.Uri
import android.provider.Telephony
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.CommandsProcessor
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.network.ApnController
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.utils.volume.RingerController
import com.valsaro.pr.adapt.utils.volume.ZenModeController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import providers.DeviceManager

/**
 * The device commands as the cloud sends them, on API 35: which branch each takes when the device
 * supports the change or not, and when it is already in the asked state.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceCommandsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val audio = context.getSystemService(AudioManager::class.java)
    private val notifications = context.getSystemService(NotificationManager::class.java)

    /**
     * The cast lets factories for different command types share one map of
     * CommandProcessor<Command2>.
     */
    @Suppress("UNCHECKED_CAST")
    private val processors = CommandsProcessor(
        mapOf(
            "SET_RINGER" to { SetRingerCommandProcessor(context, DeviceManager(), RingerController(context)) as CommandProcessor<Command2> },
            "SET_ZEN_MODE" to { SetZenModeCommandProcessor(ZenModeController(context)) as CommandProcessor<Command2> },
            "SET_APN" to { SetApnCommandProcessor(ApnController(context, DeviceManager())) as CommandProcessor<Command2> },
        )
    )

    private fun run(command: Command): ReturnCode = runBlocking {
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * Notification policy access decides which branch the ringer and zen mode commands take.
     */
    private fun policyAccess(granted: Boolean) = shadowOf(notifications).setNotificationPolicyAccessGranted(granted)

    @Test fun silentRingerNeedsPolicyAccessFromAndroidN() {
        // Starting from normal, an unchanged mode after the refusal shows nothing was switched.
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        policyAccess(false)
        // "silent" here and "SILENT" below are both accepted, so the identifier's case does not
        // matter.
        assertEquals(ReturnCode.SET_RINGER_INCOMPATIBLE_SILENT_MODE, run(Command(1, "SET_RINGER", "silent")))
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)

        policyAccess(true)
        assertEquals(ReturnCode.OK, run(Command(2, "SET_RINGER", "SILENT")))
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
    }

    @Test fun normalRingerAlreadyNormalNeedsNoAccess() {
        // Leaving vibrate for normal succeeds without policy access; only silent needs it.
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        policyAccess(false)
        assertEquals(ReturnCode.OK, run(Command(1, "SET_RINGER", "normal")))
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
    }

    @Test fun zenModeIsUnsupportedWithoutPolicyAccess() {
        policyAccess(false)
        assertEquals(ReturnCode.ZEN_MODE_UNSUPPORTED, run(Command(1, "SET_ZEN_MODE", "alarms")))

        policyAccess(true)
        // no_interruptions maps to INTERRUPTION_FILTER_NONE and OFF maps to
        // INTERRUPTION_FILTER_ALL.
        assertEquals(ReturnCode.OK, run(Command(2, "SET_ZEN_MODE", "no_interruptions")))
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
        assertEquals(ReturnCode.OK, run(Command(3, "SET_ZEN_MODE", "OFF")))
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)
    }

    @Test fun newApnGetsTheEmptyValuesOfTheApiLevel() {
        // "telephony" is the authority of Telephony.Carriers, so the controller's queries and
        // inserts reach this provider.
        val carriers = Robolectric.setupContentProvider(Carriers::class.java, "telephony")
        // An authentication_type of none is written as "-1".
        val params = CommandParameters(listOf("name=Internet", "authentication_type=none", "mcc=310", "mnc=410"))

        assertEquals(ReturnCode.OK, run(Command(1, "SET_APN", "internet.example", parameters = params)))

        val row = carriers.inserted.single()
        assertEquals("internet.example", row.getAsString(Telephony.Carriers.APN))
        assertEquals("-1", row.getAsString(Telephony.Carriers.AUTH_TYPE))
        // Fields the command leaves out are written as empty strings, not left absent.
        assertEquals("", row.getAsString(Telephony.Carriers.MMSC))
        assertEquals("", row.getAsString(Telephony.Carriers.TYPE))
        // numeric is mcc followed by mnc: "310" + "410".
        assertEquals("310410", row.getAsString("numeric"))
        // The new row's id, 7, becomes the preferred APN.
        assertEquals(7, carriers.preferred)
    }

    /** The carriers table: empty until a row is inserted, which gets id 7. */
    class Carriers : ContentProvider() {
        val inserted = mutableListOf<ContentValues>()
        var preferred: Int? = null

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_id")).apply {
                // Only id 7 exists, so any lookup before the insert finds an empty table.
                if (uri.lastPathSegment == "7") addRow(arrayOf<Any>(7))
            }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted += values!!
            return Uri.withAppendedPath(uri, "7")
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
            // The preferred APN is recorded from the update's apn_id.
            preferred = values?.getAsInteger("apn_id")
            return 1
        }

        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

        override fun getType(uri: Uri): String? = null
    }
}
