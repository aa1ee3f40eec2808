package action

import android.content.DialogInterface
import android.os.Looper
import app.action.handler.BasicActionHandler
import app.action.handler.InstallationActionHandler
import app.action.handler.NotificationActionHandler
import app.async.result.AsyncResult
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.instruction.CommandResultRequest
import com.valsaro.pr.adapt.data.instruction.InstructionTag
import com.valsaro.pr.adapt.data.instruction.ProcessingManager
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.gui.dialog.DialogButton
import com.valsaro.pr.adapt.gui.dialog.DialogData
import com.valsaro.pr.adapt.gui.dialog.DialogQueue
import com.valsaro.pr.adapt.utils.DeviceState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric supplies the application context and a main looper the test can drive by hand.
 */
@RunWith(RobolectricTestRunner::class)
class ActionDispatcherTest {
    private val context = RuntimeEnvironment.getApplication()
    private val executed = mutableListOf<String>()

    /**
     * The handlers are stubs that only record which one ran, so the test checks routing and not
     * handler behaviour.
     */
    private val dispatcher = ActionDispatcher(
        object : NotificationActionHandler(context, null, null, null) {
            override fun execute(action: ActionData) = executed.add("notification")
        },
        object : BasicActionHandler(null) {
            override fun execute(action: ActionData) = executed.add("dialog")
        },
        object : InstallationActionHandler(context, null, null) {
            override fun execute(action: ActionData) = executed.add("installation")
        })

    private val requests = mutableListOf<InstructionTag>()
    /**
     * The stub ProcessingManager keeps each enqueued request, so reported() can read the answer
     * the queue sends.
     */
    private val queue = DialogQueue(
        context,
        object : DeviceState(context) { override val isInteractive2 get() = true },
        dispatcher,
        object : ProcessingManager(context) { override fun enqueue(request: InstructionTag) { requests += request } })

    @Test fun eachTypeGoesToItsHandlerAndOthersAreUnsupported() {
        // Types 2, 1 and 3 must reach the notification, dialog and installation handlers, in that
        // order.
        listOf(2, 1, 3).forEach { dispatcher.execute(ActionData(type = it, actionType = ActionType.VIEW)) }
        assertEquals(listOf("notification", "dialog", "installation"), executed)

        // A missing type and the ids just outside 1 to 3 must fail for both execute and getIntent,
        // with UNSUPPORTED_ACTION as the code.
        listOf(null, 0, 4).forEach { type ->
            val e = assertThrows(UnsupportedActionException::class.java) { dispatcher.execute(ActionData(type = type)) }
            assertEquals(ReturnCode.UNSUPPORTED_ACTION, e.errorCode)
            assertThrows(UnsupportedActionException::class.java) { dispatcher.getIntent(ActionData(type = type)) }
        }
    }

    private fun show(dialog: DialogData) {
        queue.enqueueDialog(dialog)
        Thread.sleep(500) // the queue subscribes to results on a computation thread
    }

    private fun reported(): AsyncResult {
        // Runs the tasks queued on the main looper first, since the dialog result starts there.
        shadowOf(Looper.getMainLooper()).idle()
        // The answer reaches the processing manager on a computation thread.
        repeat(50) { if (requests.isEmpty()) Thread.sleep(100) }
        // The loop above waits at most 50 × 100 ms = 5 s. single() fails when no request, or more
        // than one, has arrived.
        return (requests.single() as CommandResultRequest).commandResult!!
    }

    @Test fun tappedButtonRunsItsActionAndReportsTheAnswer() {
        val action = ActionData(type = ActionData.TYPE_DIALOG, actionType = ActionType.VIEW)
        show(DialogData(type = 3, id = "d1", instructionId = "i1",
            negativeButton = DialogButton(NotificationText.of("No"), action)))

        // Reports a tap on the negative button of dialog d1, which should run that button's action
        // and report the answer.
        queue.reportResult("d1", -1, DialogInterface.BUTTON_NEGATIVE, ReturnCode.DIALOG_NEGATIVE_ANSWER_SELECTED)

        val result = reported()
        // The button's action went through the dispatcher and reached the dialog handler, and only
        // that handler.
        assertEquals(listOf("dialog"), executed)
        assertEquals(ActionSource.DIALOG_BUTTON_NEGATIVE, result.actionSource)
        assertEquals(ReturnCode.DIALOG_NEGATIVE_ANSWER_SELECTED, result.actionResult)
    }
}
