package com.valsaro.pr.adapt.gui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.gui.Brand
import javax.inject.Inject
import logging.Logger

/**
 * Shows one queued dialog (by id, from [DialogQueue]) and reports the button the user chose.
 * Leaving it in the background is left to the queue, which times the dialog out.
 */
class DialogActivity : FragmentActivity(), DialogContentSource, DialogListener, DialogButtonClickListener {

    @Inject
    lateinit var dialogQueue: DialogQueue

    private var dialog: DialogData? = null

    override fun getDialogData(): DialogData? = dialog

    override fun getPage(page: Int): DialogPageData? = dialog?.pages?.getOrNull(page)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before dialogQueue is read. The theme is set before super.onCreate
        // so that it applies to the window.
        ComponentHolder.rootComponent.injectDialogActivity(this)
        dialog = intent.getStringExtra(EXTRA_DIALOG_ID)?.let(dialogQueue::getDialog)
        dialog?.let { setTheme(themeOf(it)) }
        super.onCreate(savedInstanceState)

        val data = dialog
        // A missing extra and an id the queue no longer holds both end here, with no result
        // reported.
        if (data == null) {
            Logger.warn(TAG, "No dialog to show for ${intent.getStringExtra(EXTRA_DIALOG_ID)}")
            finish()
            return
        }
        if (data.isHideNavigationBar) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        dialogQueue.observeLifecycle(data.id, lifecycle)

        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding it again would show it twice.
        if (savedInstanceState == null) {
            val fragment = DialogFragmentFactory.createDialog(data)
            when {
                fragment == null -> {
                    Logger.warn(TAG, "Unsupported dialog type=${data.type}")
                    // A page of -1 and a button of -1 mean no page was shown and no button chosen.
                    dialogQueue.reportResult(data.id, -1, -1, ReturnCode.DIALOG_ACTION_FAILED)
                    finish()
                }
                fragment is DialogFragment -> fragment.show(supportFragmentManager, FRAGMENT_TAG)
                else -> supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit()
            }
        }
    }

    override fun onButtonClicked(requestCode: Int, buttonId: Int, data: Any?) {
        finishWithResult(requestCode, buttonId, resultOf(buttonId))
    }

    override fun onDialogButtonClick(pageId: Int, which: Int, data: Any?) {
        finishWithResult(pageId, which, resultOf(which))
    }

    override fun onDialogResult(pageId: Int, resultCode: Int, resultData: ReturnCode) {
        finishWithResult(pageId, resultCode, resultData)
    }

    private fun finishWithResult(pageId: Int, which: Int, code: ReturnCode) {
        // With no dialog, no result is reported, but the activity still finishes.
        dialog?.let { dialogQueue.reportResult(it.id, pageId, which, code) }
        finish()
    }

    /**
     * Any value other than the three button constants is reported as DIALOG_ACTION_FAILED.
     */
    private fun resultOf(which: Int): ReturnCode = when (which) {
        DialogInterface.BUTTON_POSITIVE -> ReturnCode.DIALOG_POSITIVE_ANSWER_SELECTED
        DialogInterface.BUTTON_NEGATIVE -> ReturnCode.DIALOG_NEGATIVE_ANSWER_SELECTED
        DialogInterface.BUTTON_NEUTRAL -> ReturnCode.DIALOG_NEUTRAL_ANSWER_SELECTED
        else -> ReturnCode.DIALOG_ACTION_FAILED
    }

    private fun themeOf(data: DialogData): Int {
        val brand = data.brand ?: Brand.TMOBILE
        // Type 3 is the plain alert, the others are the custom dialog layouts.
        return if (data.type == 3) brand.alertDialogStyle else brand.dialogStyle
    }

    companion object {
        private val TAG = Logger.tag("DialogActivity")
        private const val FRAGMENT_TAG = "dialog"
        const val EXTRA_DIALOG_ID = "dialog_id"

        @JvmStatic
        fun start(context: Context, dialogId: String, flags: Int) {
            // NEW_TASK is always added, which allows a context that is not an activity. The
            // caller's flags are OR-ed in and cannot remove it.
            val intent = Intent(context, DialogActivity::class.java)
                .putExtra(EXTRA_DIALOG_ID, dialogId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or flags)
            context.startActivity(intent)
        }
    }
}
