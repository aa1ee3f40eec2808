package com.valsaro.pr.adapt.gui.dialog

import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.Switch
import androidx.work.Data
import androidx.work.impl.WorkManagerImpl
import app.async.result.AsyncResult
import app.di5.ComponentHolder
import app.di5.ProcessingProvider
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ConsentDialogCommand
import com.valsaro.pr.adapt.api.command.DialogCommand
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessorTable
import com.valsaro.pr.adapt.data.instruction.InstructionProcessingWorker
import com.valsaro.pr.adapt.engine.SyncDataCodec
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.settings.Settings
import java.time.Duration
import java.util.Date
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/**
 * DIALOG and CONSENT_DIALOG commands as the cloud sends them, shown in DialogActivity through the
 * intent the queue starts, then left without an answer or answered: what reaches the instruction
 * chain's worker input, and the command's result when it is re-run with that input.
 */
@RunWith(RobolectricTestRunner::class)
class DialogActivityTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Before fun start() {
        // Process start, as the system does it: the manifest's startup provider runs AdaptInitializer.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
        ShadowSettings.setCanDrawOverlays(true)
    }

    private val commands by lazy {
        ProcessingProvider().createCommandsProcessor(CommandProcessorTable.create(ComponentHolder.rootComponent))
    }

    private fun dialogCommand(vararg parameters: String) =
        Command(7, "DIALOG", "Update now?", parameters = CommandParameters(parameters.toList()))

    private fun consentCommand(vararg parameters: String) =
        Command(8, "CONSENT_DIALOG", null, parameters = CommandParameters(parameters.toList()))

    private fun run(instructionId: String, command: Command, resultData: Any?) = runBlocking {
        commands.process(command, CommandContext(instructionId, resultData))
    }

    /** The command enqueues its dialog; the queue then starts DialogActivity on a worker thread. */
    private fun show(instructionId: String, vararg parameters: String) =
        show(instructionId, dialogCommand(*parameters))

    private fun show(instructionId: String, command: Command): ActivityController<DialogActivity> {
        assertEquals(ReturnCode.OK, run(instructionId, command, null).returnCode)
        val intent = waitFor { nextStartedActivity() }
        assertEquals(DialogActivity::class.java.name, intent.component?.className)
        Thread.sleep(300) // the queue subscribes to results right after starting the activity
        return Robolectric.buildActivity(DialogActivity::class.java, intent).setup()
    }

    /**
     * The program keeps the context it was started with (in a JVM running several tests, the first
     * one's application), so its activity starts are recorded by that context's instrumentation.
     */
    private fun nextStartedActivity(): Intent? {
        val programContext = (ComponentHolder.rootComponent.context as Application).baseContext
        val thread = ReflectionHelpers.getField<Any>(programContext, "mMainThread")
        val instrumentation = ReflectionHelpers.callInstanceMethod<Instrumentation>(thread, "getInstrumentation")
        return ReflectionHelpers.callInstanceMethod<Intent?>(Shadow.extract(instrumentation), "getNextStartedActivity")
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(50) {
            read()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("nothing came")
    }

    private val background = Executors.newSingleThreadExecutor()

    /** The input of the processing worker the program enqueued for the instruction (read off the main thread, as Room wants). */
    private fun workerInput(instructionId: String): Data? = background.submit<Data?> {
        val specs = WorkManagerImpl.getInstance(context).workDatabase.workSpecDao()
        specs.getAllWorkSpecIds().mapNotNull { specs.getWorkSpec(it) }
            .firstOrNull {
                it.workerClassName == InstructionProcessingWorker::class.java.name &&
                    it.input.getStringArray("INSTRUCTION_IDS")?.toList() == listOf(instructionId)
            }?.input
    }.get()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The result the program hands to the instruction chain for the command. */
    private fun reported(instructionId: String, commandId: Int): AsyncResult {
        shadowOf(Looper.getMainLooper()).idle()
        val input = waitFor { workerInput(instructionId) }
        assertEquals(commandId, input.getInt("COMMAND_ID", -1))
        return SyncDataCodec.getCommandResult(input)!!
    }

    /** What a dialog left without an answer hands on: the home result for command 7, and the command's result from it. */
    private fun assertReportedHome(instructionId: String) {
        val result = reported(instructionId, 7)
        assertEquals(-1, result.pageId)
        assertEquals(ActionSource.DIALOG_BUTTON_HOME, result.actionSource)
        assertEquals(ReturnCode.DIALOG_NEUTRAL_HOME_ANSWER_SELECTED, result.resultCode)

        // The worker re-runs the command with that result: the command succeeds, reporting home and no page.
        val answered = run(instructionId, dialogCommand(), result)
        assertEquals(ReturnCode.OK, answered.returnCode)
        val taken = answered.data as DialogCommand.Results
        assertEquals(ActionSource.DIALOG_BUTTON_HOME, taken.actionTaken)
        assertNull(taken.page)
    }

    private val buttons = arrayOf("positive_button_text=Yes", "negative_button_text=No")

    @Test fun dialogSentToTheBackgroundTimesOutUnlessItComesBack() {
        val screen = show("i-timeout", *buttons)
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("dialog"))

        // Home, then back within five seconds: no timeout.
        screen.pause().stop()
        idle(3000)
        screen.restart().resume()
        idle(6000)
        assertNull(workerInput("i-timeout"))

        // Home again, and five seconds pass.
        screen.pause().stop()
        idle(4900)
        assertNull(workerInput("i-timeout"))
        idle(200)
        assertReportedHome("i-timeout")
    }

    @Test fun dialogClosedWithBackReportsHomeFiveSecondsLater() {
        val screen = show("i-back", "layout=FANCY", "message=Update now?", *buttons)
        val activity = screen.get()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(true, activity.isFinishing)
        screen.pause().stop().destroy()

        idle(4900)
        assertNull(workerInput("i-back"))
        idle(200)
        assertReportedHome("i-back")
    }

    @Test fun consentGivenWithTheSwitchOffBlocksTheIntegrator() {
        val repository = ComponentHolder.rootComponent.deployment.repositories.settingsRepository
        // Settings as a sync leaves them: valid for a day, nothing blocked.
        repository.flatMapCompletable {
            it.saveSettings(Settings(syncTime = Date(), validTo = Date(System.currentTimeMillis() + 86_400_000)))
        }.blockingAwait()
        val consent = consentCommand("permission=PACKAGE_USAGE_STATS", "target_packages=com.example.integrator",
            "title=Usage", "positive_button_text=Continue", "negative_button_text=Cancel")
        val activity = show("i-consent", consent).get()
        val switch = activity.findViewById<Switch>(R.id.consent_switch)
        // Nothing blocked yet: the switch starts on.
        assertTrue(switch.isChecked)
        switch.isChecked = false
        activity.findViewById<Button>(R.id.dialog_positive_button).performClick()
        assertTrue(activity.isFinishing)

        val result = reported("i-consent", 8)
        assertEquals(ActionSource.DIALOG_BUTTON_POSITIVE, result.actionSource)
        assertEquals(ReturnCode.PERMISSION_REJECTED, result.resultCode)

        // Re-run with the answer: not granted, and the integrator loses the usage stats API.
        val answered = run("i-consent", consent, result)
        assertEquals(ReturnCode.OK, answered.returnCode)
        assertEquals(false, (answered.data as ConsentDialogCommand.Results).granted)
        val settings = repository.flatMapMaybe { it.observeSettings() }.blockingGet()!!
        val blocked = settings.blockedIntegrators!!.single { it.name == "com.example.integrator" }
        assertEquals(setOf("get_usage_stats"), blocked.apis?.toSet())
    }
}
