package com.valsaro.pr.adapt.gui.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.gui.NotificationText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What a tap on a cloud dialog reports to the screen hosting it, and which button's action the
 * reported tap then runs.
 */
@RunWith(RobolectricTestRunner::class)
class DialogTapsTest {

    /**
     * The host implements all three listener interfaces, so each kind of tap logs a line of its
     * own and the test can tell which path reported.
     */
    class Host : FragmentActivity(), DialogContentSource, DialogListener, DialogButtonClickListener {
        var data: DialogData? = null
        val taps = mutableListOf<String>()
        override fun getDialogData() = data
        override fun getPage(page: Int) = data?.pages?.getOrNull(page)
        override fun onDialogResult(pageId: Int, resultCode: Int, resultData: ReturnCode) {
            taps += "result $pageId $resultCode $resultData"
        }
        override fun onButtonClicked(requestCode: Int, buttonId: Int, data: Any?) {
            taps += "page $requestCode button $buttonId"
        }
        override fun onDialogButtonClick(pageId: Int, which: Int, data: Any?) {
            taps += "alert $pageId button $which"
        }
    }

    private val view = ActionData(type = 1, actionType = ActionType.VIEW)
    private val call = ActionData(type = 1, actionType = ActionType.CALL)

    private fun host(data: DialogData) =
        Robolectric.buildActivity(Host::class.java).setup().get().also { it.data = data }

    @Test fun alertButtonReportsItsIdWithoutAPage() {
        val data = DialogData(type = 3, id = "a",
            positiveButton = DialogButton(NotificationText.of("Yes"), view),
            negativeButton = DialogButton(NotificationText.of("No"), call))
        val host = host(data)
        // The fragment made for this data is a DialogFragment that shows an AlertDialog.
        val fragment = DialogFragmentFactory.createDialog(data) as DialogFragment
        fragment.show(host.supportFragmentManager, "dialog")
        // Idling commits the show() transaction and creates the dialog.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = fragment.dialog as AlertDialog
        // No neutral button is given, so it is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).visibility)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The alert reports page -1, and the negative button's id as `which`.
        assertEquals(listOf("alert -1 button ${DialogInterface.BUTTON_NEGATIVE}"), host.taps)
        // back or a tap outside must not close the alert without an answer
        assertEquals(false, fragment.isCancelable)
    }

    @Test fun pageButtonReportsItsPageAndUnlabelledButtonsAreHidden() {
        val page = DialogPageData(type = 1,
            positiveButton = DialogButton(NotificationText.of("OK"), view),
            negativeButton = DialogButton(NotificationText.of(""), call))
        val host = host(DialogData(type = 1, id = "f", pages = listOf(page)))
        host.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, DialogFragmentFactory.createDialog(host.data!!)!!)
            .commitNow()

        assertEquals(View.GONE, host.findViewById<Button>(R.id.dialog_negative_button).visibility)
        assertEquals(View.GONE, host.findViewById<Button>(R.id.dialog_neutral_button).visibility)
        host.findViewById<Button>(R.id.dialog_positive_button).performClick()

        // The single page reports itself as page 0.
        assertEquals(listOf("page 0 button ${DialogInterface.BUTTON_POSITIVE}"), host.taps)
    }

    @Test fun reportedTapPicksThePageButtonElseTheDialogButtonAndHomeRunsNothing() {
        val pageOk = DialogButton(NotificationText.of("OK"), view)
        val topOk = DialogButton(NotificationText.of("OK"), call)
        val paged = DialogData(type = 2, id = "p", positiveButton = topOk,
            pages = listOf(DialogPageData(type = 1), DialogPageData(type = 1, positiveButton = pageOk)))

        assertSame(pageOk, paged.getButtonForSource(1, ActionSource.DIALOG_BUTTON_POSITIVE))
        // the alert reports page -1: read as the first page
        assertNull(paged.getButtonForSource(-1, ActionSource.DIALOG_BUTTON_POSITIVE))
        // a page the dialog doesn't have falls back to the dialog's own buttons
        assertSame(topOk, paged.getButtonForSource(5, ActionSource.DIALOG_BUTTON_POSITIVE))
        // a timed-out dialog (home) or a result without a source runs no button action
        assertNull(paged.getButtonForSource(5, ActionSource.DIALOG_BUTTON_HOME))
        assertNull(paged.getButtonForSource(1, null))
    }

    @Test fun unknownDialogOrPageTypeGivesNoScreen() {
        assertNull(DialogFragmentFactory.createDialog(DialogData(type = 9, id = "x")))
        // An empty page list and an unknown page type each give no screen, just as an unknown
        // dialog type does.
        assertNull(DialogFragmentFactory.createDialog(DialogData(type = 1, id = "y", pages = emptyList())))
        assertNull(DialogFragmentFactory.createDialog(DialogData(type = 1, id = "z", pages = listOf(DialogPageData(type = 7)))))
    }
}
