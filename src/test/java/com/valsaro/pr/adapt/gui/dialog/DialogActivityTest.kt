package com.valsaro.pr.adapt.gui.dialog

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.di5.ComponentHolder
import com.google.android.material.tabs.TabLayout
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.StartedProgram.nextStartedActivity
import com.valsaro.pr.adapt.StartedProgram.reported
import com.valsaro.pr.adapt.StartedProgram.run
import com.valsaro.pr.adapt.StartedProgram.waitFor
import com.valsaro.pr.adapt.StartedProgram.workerInput
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ConsentDialogCommand
import com.valsaro.pr.adapt.api.command.DialogCommand
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import com.valsaro.pr.adapt.repository.settings.Settings
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings

/**
 * DIALOG and CONSENT_DIALOG commands as the cloud sends them, shown in DialogActivity through the
 * intent the queue starts, then left without an answer or answered: what reaches the instruction
 * chain's worker input, and the command's result when it is re-run with that input.
 */
@RunWith(RobolectricTestRunner::class)
class DialogActivityTest {
    @After fun stop() = StartedProgram.stop()

    @Before fun start() {
        StartedProgram.start()
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun dialogCommand(vararg parameters: String) =
        Command(7, "DIALOG", "Update now?", parameters = CommandParameters(parameters.toList()))

    private fun consentCommand(vararg parameters: String) =
        Command(8, "CONSENT_DIALOG", null, parameters = CommandParameters(parameters.toList()))

    /** The command enqueues its dialog; the queue then starts DialogActivity on a worker thread. */
    private fun show(instructionId: String, vararg parameters: String) =
        show(instructionId, dialogCommand(*parameters))

    private fun show(instructionId: String, command: Command): ActivityController<DialogActivity> {
        assertEquals(ReturnCode.OK, run(instructionId, command).returnCode)
        val intent = waitFor { nextStartedActivity() }
        assertEquals(DialogActivity::class.java.name, intent.component?.className)
        Thread.sleep(300) // the queue subscribes to results right after starting the activity
        return Robolectric.buildActivity(DialogActivity::class.java, intent).setup()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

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

    /** What a tap on a page's positive button hands on: re-run with it, the command names that button and the page. */
    private fun assertAnsweredPositive(instructionId: String, page: Int) {
        val answered = run(instructionId, dialogCommand(), reported(instructionId, 7))
        assertEquals(ReturnCode.OK, answered.returnCode)
        val taken = answered.data as DialogCommand.Results
        assertEquals(ActionSource.DIALOG_BUTTON_POSITIVE, taken.actionTaken)
        assertEquals(page, taken.page)
    }

    /** The positive button shows at the height it takes unbounded, its bottom within the window. */
    private fun assertPositiveButtonWhole(activity: DialogActivity) {
        val button = activity.findViewById<Button>(R.id.dialog_positive_button)
        val shown = button.height
        button.measure(View.MeasureSpec.makeMeasureSpec(button.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(button.measuredHeight, shown)
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        assertTrue(button.isShown && at[1] + shown <= activity.window.decorView.height)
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

    @Test fun dialogEnqueuedBeforeTheQueueHasSubscribedIsShownOnceItHas() {
        // The queue, made for the first dialog, subscribes to its dialogs on a computation thread that is held back here.
        val computation = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        try {
            assertEquals(ReturnCode.OK, run("i-early", dialogCommand(*buttons)).returnCode)
            assertNull(nextStartedActivity())
            computation.triggerActions()
            assertEquals(DialogActivity::class.java.name, waitFor { nextStartedActivity() }.component?.className)
        } finally {
            RxJavaPlugins.reset()
        }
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

    @Test fun bigPictureShowsItsTextsAboveAndBelowTheDefaultPicture() {
        val activity = show("i-big", "layout=BIG_PICTURE", "message=New plan", "lower_text=Ready", *buttons).get()
        idle(100)
        val top = activity.findViewById<TextView>(R.id.dialog_top_text)
        val picture = activity.findViewById<ImageView>(R.id.dialog_picture)
        val lower = activity.findViewById<TextView>(R.id.dialog_lower_text)
        assertEquals("New plan", top.text.toString())
        // No picture given: the layout's own shows, between the texts.
        assertNotNull(picture.drawable)
        assertTrue(top.bottom in 1..picture.top && picture.bottom in picture.top + 1..lower.top)
        assertPositiveButtonWhole(activity)
        activity.findViewById<Button>(R.id.dialog_positive_button).performClick()
        assertAnsweredPositive("i-big", 0)
    }

    @Test fun fullscreenBigPictureShowsThePictureAlone() {
        val activity = show("i-full", "layout=BIG_PICTURE", "fullscreen=true", "message=Hidden", *buttons).get()
        idle(100)
        assertTrue(activity.findViewById<ImageView>(R.id.fullscreen_picture).run { isShown && height > 0 })
        assertFalse(activity.findViewById<TextView>(R.id.dialog_top_text).isShown)
        assertPositiveButtonWhole(activity)
    }

    @Test fun fancyAndBigPictureDialogsComeBackWhenTheScreenIsRecreated() {
        listOf("FANCY", "BIG_PICTURE").forEach { layout ->
            val screen = show("i-$layout", "layout=$layout", "message=Update now?", *buttons)
            // As on a rotation: the fragment manager makes the dialog again from its saved state.
            val activity = screen.recreate().get()
            idle(100)
            activity.findViewById<Button>(R.id.dialog_positive_button).performClick()
            assertAnsweredPositive("i-$layout", 0)
        }
    }

    @Test fun multiPageDialogMovesToItsSecondPageWhereATapAnswersIt() {
        val activity = show("i-pages", "layout=MULTI_PAGE", "page_count=2", "page.0.message=Welcome",
            "page.0.positive_button_text=Next", "page.1.layout=BIG_PICTURE", "page.1.message=Your plan",
            "page.1.positive_button_text=Done").get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        idle(1000)
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val pages = activity.supportFragmentManager.findFragmentByTag("dialog")!!.childFragmentManager
        pages.findFragmentByTag("f1")!!.requireView().findViewById<Button>(R.id.dialog_positive_button).performClick()
        assertAnsweredPositive("i-pages", 1)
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
