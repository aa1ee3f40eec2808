package com.valsaro.pr.adapt.engine

import com.valsaro.pr.adapt.ProgramStart
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.view.accessibility.AccessibilityManager
import androidx.startup.InitializationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.async.result.AsyncResult
import app.di5.AppGraph
import app.di5.ComponentHolder
import app.instruction.convert.toInstruction
import app.instruction.convert.toInstructionModel
import app.json.GsonProvider
import com.google.common.util.concurrent.Futures
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorker
import com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.repository.instruction.remote.SyncResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Instructions as the cloud sends them (the sync answer of stubs/cloud/CloudStandIn, read by the
 * app's own Gson into its SyncResponse), stored in the program's instruction store the way the
 * sync stores them, then processed by the program's own InstructionProcessingWorker with the
 * engine of the started program's graph.
 */
@RunWith(RobolectricTestRunner::class)
class InstructionEngineTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Lazy, so the program is started once, on first use of the graph.
     */
    private val graph: AppGraph by lazy {
        ProgramStart.start()
        ComponentHolder.rootComponent
    }

    /** Parses a sync answer and stores its instructions as the sync does (synced now); returns their ids. */
    private fun cloudSends(syncResponse: String): List<String> = runBlocking {
        // Parsed with the program's remote Gson so the cloud's JSON names map exactly as in a real
        // sync.
        val response = GsonProvider.create(false).remoteGson.fromJson(syncResponse, SyncResponse::class.java)
        val store = graph.deployment.instructionRepository()
        // The `!!` fails the test on an answer with no instructions. Each instruction goes model →
        // instruction with sync time set to now, as the sync stores it.
        response.instructions!!.map { it.toInstructionModel().copy(syncTime = Date()).toInstruction() }
            .onEach { store.saveInstruction(it) }
            .map { it.id }
    }

    /** Runs the program's processing worker on the given input, as its chain would. */
    private fun processingWorker(
        ids: List<String>, commandId: Int? = null, answer: AsyncResult? = null, meanwhile: () -> Unit = {},
    ): ListenableWorker.Result {
        // The answer and the command id are added only when a test replays a user's answer to one
        // command.
        val input: Data = SyncDataCodec.builder().run {
            putStringArray("INSTRUCTION_IDS", ids.toTypedArray())
            answer?.let { setCommandResult(it) }
            commandId?.let { putInt("COMMAND_ID", it) }
            build()
        }
        // A direct executor runs the worker's callbacks on the calling thread, inside the task
        // submitted below.
        val direct = Executor { it.run() }
        // Run attempt count 0. The progress and foreground updaters are completed at once, so the
        // worker never waits on them.
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> Futures.immediateVoidFuture() }, { _, _, _ -> Futures.immediateVoidFuture() },
        )
        // Runs off the main thread, which is idled meanwhile for the commands that post to it (TOAST).
        val run = Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> {
            runBlocking { InstructionProcessingWorker(context, parameters).doWork() }
        }
        // Polls every 5 ms until the worker ends. `meanwhile` lets a test act while it is still
        // running.
        while (!run.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            meanwhile()
            Thread.sleep(5)
        }
        return run.get()
    }

    /**
     * Fails the test if the instruction is not in the store.
     */
    private fun stored(id: String): Instruction = runBlocking { graph.deployment.instructionRepository().findInstruction(id)!! }

    /**
     * One "id:name:status:result" string per command, e.g. "1:DELAY:COMPLETED:OK".
     */
    private fun Instruction.results() = commands.map { "${it.id}:${it.name}:${it.status}:${it.result}" }

    /**
     * Same layout as the cloud's times (as in valid_to), in UTC with a literal Z.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** One instruction of a sync answer, in the cloud's JSON names; [commands] are its command objects. */
    private fun instruction(id: String, vararg commands: String, extra: String = "") =
        """{"instructions": [{"instruction_id": "$id", "priority": 1, "attempt": 0, "requester": "cloud-standin",
            "valid_to": "2099-01-01T00:00:00Z" $extra, "commands": [${commands.joinToString(",")}]}]}"""

    private fun command(localId: Int, name: String, more: String = "") =
        """{"local_id": $localId, "command": "$name", "status": "NEW" $more}"""

    /**
     * The cast fails the test if a command's result data is not a map.
     */
    private val Command.data get() = resultData as Map<*, *>

    /** Instruction chains (sync, process, report) in WorkManager, delayed ones or all. */
    private fun chains(delayed: Boolean = true) = WorkManager.getInstance(graph.context)
        .getWorkInfosByTag(InstructionSyncWorker::class.java.name).get().count { !delayed || it.initialDelayMillis > 0 }

    @Test fun theCloudsInstructionsRunAndRecordEachCommandsResult() {
        // The path is resolved from the test run's working directory.
        val ids = cloudSends(File("../stubs/cloud/instructions.example.json").readText())
        // A successful run outputs the ids it processed, both instructions here.
        assertEquals(ListenableWorker.Result.success(Data.Builder().putStringArray("INSTRUCTION_IDS", arrayOf("standin-1", "standin-2")).build()), processingWorker(ids))
        val first = stored("standin-1")
        assertEquals(listOf("1:GET_ADAPT_STATUS:COMPLETED:OK", "2:GET_STORAGE_LEVEL:COMPLETED:OK"), first.results())
        assertEquals(false, first.commands[0].data["privileged"])
        assertTrue(first.commands[1].data.containsKey("total_free"))
        val second = stored("standin-2")
        assertEquals(listOf("1:IS_PACKAGE_INSTALLED:COMPLETED:OK", "2:GET_NOTIFICATION_STATUS:COMPLETED:OK"), second.results())
        assertEquals(false, second.commands[0].data["is_package_installed"])
        assertTrue(first.isSuccess && second.isSuccess)
    }

    @Test fun aFailedCommandFailsItsDependantsAndItsInstructionAndTheRetryWaits() {
        val id = "failing-${UUID.randomUUID()}"
        val before = chains()
        // Command 1 has no identifier and fails. Command 2 needs 1 to succeed. Command 3 is
        // unknown and marked ignore_fail, so the instruction's failure reason comes from command
        // 1.
        cloudSends(instruction(id,
            command(1, "IS_PACKAGE_INSTALLED"),
            command(2, "GET_NOTIFICATION_STATUS", ""","dependency_id": 1, "dependency_type": "SUCCESS""""),
            command(3, "NO_SUCH_COMMAND", ""","ignore_fail": true"""),
            extra = ""","retries": [5]"""))
        processingWorker(listOf(id))
        val failed = stored(id)
        assertEquals(listOf("1:IS_PACKAGE_INSTALLED:FAILED:INVALID_PARAMETERS", "2:GET_NOTIFICATION_STATUS:DEPENDENCY_FAILED:DEPENDENCY_FAILED",
            "3:NO_SUCH_COMMAND:FAILED:INSTRUCTION_INVALID_COMMAND"), failed.results())
        assertEquals("INVALID_PARAMETERS", failed.failureReason)
        // The failed run raises the attempt from 0 to 1.
        assertEquals(1, failed.attempt)
        // The retry (5 minutes after the failure) is scheduled, and a run before it changes nothing.
        assertEquals(before + 1, chains())
        // Runs again before the 5-minute retry; the stored results must stay as they were.
        processingWorker(listOf(id))
        assertEquals(failed.results(), stored(id).results())
    }

    @Test fun anIntegratorsInstructionReportsEachCommandsStartAndEnd() {
        val id = "integrator-${UUID.randomUUID()}"
        cloudSends(instruction(id, command(1, "GET_NOTIFICATION_STATUS"), command(2, "IS_PACKAGE_INSTALLED"),
            extra = ""","integrator_package": "com.example.integrator""""))
        processingWorker(listOf(id))
        // Only broadcasts about this instruction are kept, in the order they were sent.
        val broadcasts = shadowOf(context as android.app.Application).broadcastIntents
            .filter { it.action == "com.valsaro.pr.adapt.COMMAND_STATUS_CHANGED" && it.getStringExtra("instruction_id") == id }
        assertTrue(broadcasts.all { it.`package` == "com.example.integrator" })
        // Status 2 = started (NEW), 0 = completed, 1 = failed with its reason.
        assertEquals(listOf("1:2:null", "1:0:null", "2:2:null", "2:1:INVALID_PARAMETERS"),
            broadcasts.map { "${it.getLongExtra("local_id", -1)}:${it.getIntExtra("status", -1)}:${it.getStringExtra("reason")}" })
    }

    @Test fun aLaterOrLockedInstructionIsNotRunNow() {
        val later = "later-${UUID.randomUUID()}"
        val before = chains()
        cloudSends(instruction(later, command(1, "GET_NOTIFICATION_STATUS"),
            extra = ""","run_at": "${utc.format(Date(System.currentTimeMillis() + 3_600_000))}""""))
        processingWorker(listOf(later))
        assertEquals(listOf("1:GET_NOTIFICATION_STATUS:NEW:null"), stored(later).results())
        assertEquals(before + 1, chains())

        val locked = "locked-${UUID.randomUUID()}"
        cloudSends(instruction(locked, command(1, "TOAST", ""","identifier": "Hello""""), command(2, "GET_NOTIFICATION_STATUS")))
        val keyguard = shadowOf(graph.context.getSystemService(KeyguardManager::class.java))
        // The lock is undone in `finally`, so later tests see an unlocked device even if this run
        // throws.
        keyguard.setKeyguardLocked(true)
        try {
            processingWorker(listOf(locked))
        } finally {
            keyguard.setKeyguardLocked(false)
        }
        // Only the command that needs an unlocked device waits; the rest of the instruction runs.
        assertEquals(listOf("1:TOAST:NOT_EXECUTED_YET:null", "2:GET_NOTIFICATION_STATUS:COMPLETED:OK"), stored(locked).results())
        assertFalse(stored(locked).isCompleted)
        // The user's unlock starts the instruction's chain.
        val waiting = chains(delayed = false)
        graph.context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(waiting + 1, chains(delayed = false))
    }

    @Test fun aUsersAnswerReachesItsCommand() {
        val id = "answer-${UUID.randomUUID()}"
        cloudSends(instruction(id, command(1, "NOTIFY", ""","identifier": "Update ready?""""), command(2, "GET_NOTIFICATION_STATUS")))
        // The first run leaves NOTIFY waiting for the user. The second carries the answer for
        // command 1 and finishes it.
        processingWorker(listOf(id))
        processingWorker(listOf(id), commandId = 1, answer = AsyncResult(actionSource = ActionSource.NOTIFICATION_BUTTON_1, reply = "yes", timestamp = 1_000L))
        val answered = stored(id)
        assertEquals(listOf("1:NOTIFY:COMPLETED:OK", "2:GET_NOTIFICATION_STATUS:COMPLETED:OK"), answered.results())
        assertEquals("yes", answered.commands[0].data["reply"])
        assertEquals("BUTTON_1", answered.commands[0].data["action_taken"])
    }

    /** One instruction holding [commands] (local ids 1, 2, ...), processed; the stored results. */
    private fun results(vararg commands: Pair<String, String>): List<String> {
        val id = "commands-${UUID.randomUUID()}"
        // Local ids follow the argument order from 1, so results()[0] belongs to the first pair.
        cloudSends(instruction(id, *commands.mapIndexed { n, (name, more) -> command(n + 1, name, more) }.toTypedArray()))
        processingWorker(listOf(id))
        return stored(id).results()
    }

    @Test fun delayWaitsAPositiveNumberOfSeconds() {
        // An identifier of "1" is accepted. "0" and a missing identifier both fail.
        assertEquals(listOf("1:DELAY:COMPLETED:OK", "2:DELAY:FAILED:INVALID_PARAMETERS", "3:DELAY:FAILED:INVALID_PARAMETERS"),
            results("DELAY" to ""","identifier": "1"""", "DELAY" to ""","identifier": "0"""", "DELAY" to ""))
    }

    @Test fun appUsageCommandsNeedADuration() {
        // A duration of 3,600,000 ms is one hour. The two commands without it fail.
        val usage = ""","identifier": "all", "parameters": ["duration=3600000"]"""
        assertEquals(listOf("1:GET_APP_LAST_OPENED:COMPLETED:OK", "2:GET_APP_STATS:COMPLETED:OK",
            "3:GET_APP_LAST_OPENED:FAILED:INVALID_PARAMETERS", "4:GET_APP_STATS:FAILED:INVALID_PARAMETERS"),
            results("GET_APP_LAST_OPENED" to usage, "GET_APP_STATS" to usage,
                "GET_APP_LAST_OPENED" to ""","identifier": "all"""", "GET_APP_STATS" to ""","identifier": "all""""))
    }

    @Test fun toastShowsItsLabelForAKnownDuration() {
        // The second toast has no duration and fails, so the latest toast shown is still "Hello".
        assertEquals(listOf("1:TOAST:COMPLETED:OK", "2:TOAST:FAILED:INVALID_PARAMETERS"),
            results("TOAST" to ""","identifier": "Hello", "parameters": ["duration=short", "icon=none"]""",
                "TOAST" to ""","identifier": "Again""""))
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
    }

    @Test fun launchStartsTheNamedActivity() {
        val pkg = graph.context.packageName
        // An unknown type is invalid input. A known type with a class that does not resolve fails
        // as LAUNCH_NO_MATCH.
        assertEquals(listOf("1:LAUNCH:COMPLETED:OK", "2:LAUNCH:FAILED:INVALID_PARAMETERS", "3:LAUNCH:FAILED:LAUNCH_NO_MATCH"),
            results("LAUNCH" to ""","identifier": "$pkg", "parameters": ["type=activity", "class_name=$pkg.gui.dialog.DialogActivity"]""",
                "LAUNCH" to ""","identifier": "$pkg", "parameters": ["type=rocket"]""",
                "LAUNCH" to ""","identifier": "$pkg", "parameters": ["type=activity", "class_name=$pkg.NoSuchActivity"]"""))
    }

    @Test fun openShortcutNeedsAKnownAndResolvableScreen() {
        // "storage" is accepted as a name but fails to open here. "teleport" is not a known name.
        assertEquals(listOf("1:OPEN_SHORTCUT:FAILED:OPEN_SHORTCUT_FAILED", "2:OPEN_SHORTCUT:FAILED:INVALID_PARAMETERS"),
            results("OPEN_SHORTCUT" to ""","identifier": "storage"""", "OPEN_SHORTCUT" to ""","identifier": "teleport""""))
    }

    @Test fun reportAndSyncEndAsTheWorkTheyStart() {
        val id = "work-${UUID.randomUUID()}"
        cloudSends(instruction(id, command(1, "REPORT"), command(2, "SYNC")))
        val workManager = WorkManager.getInstance(graph.context)
        // With no cloud the report and the sync would retry; cancelled, they end as failed work.
        processingWorker(listOf(id)) {
            workManager.cancelUniqueWork("METADATA_REPORT_WORK")
            workManager.cancelUniqueWork("INSTRUCTION_SYNC_WORK")
        }
        assertEquals(listOf("1:REPORT:FAILED:METADATA_REPORT_FAILED", "2:SYNC:FAILED:SYNC_FAILED"), stored(id).results())
    }

    @Test fun deviceStatusReportsTheServiceStateAndTalkBack() {
        // A device's telephony reports its service state to a new listener at once.
        shadowOf(graph.context.getSystemService(TelephonyManager::class.java))
            .setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
        // TalkBack's spoken feedback service is on.
        val talkBack = AccessibilityServiceInfo().apply { feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN }
        // The service's package and name are read from this ResolveInfo, here set to TalkBack's
        // package and service.
        ReflectionHelpers.setField(talkBack, "mResolveInfo", ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = "com.google.android.marvin.talkback"; name = "TalkBackService" }
        })
        shadowOf(graph.context.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(talkBack))
        val id = "status-${UUID.randomUUID()}"
        cloudSends(instruction(id, command(1, "DEVICE_STATUS")))
        processingWorker(listOf(id))
        // `single()` holds because the instruction has exactly one command.
        val status = stored(id).commands.single()
        assertEquals("1:DEVICE_STATUS:COMPLETED:OK", stored(id).results().single())
        assertEquals("in_service", status.data["service_state"])
        assertEquals("on", status.data["talkback_mode_state"])
    }
}
