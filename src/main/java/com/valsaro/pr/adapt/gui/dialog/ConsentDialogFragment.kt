/*
 * Shows a consent page built from page 0 of the hosting activity's DialogContentSource: texts, a
 * switch, a picture, a background and two buttons. onCreateView inflates the binding, and
 * onViewCreated fills it. A button click goes through finishWithResult, which reports a ReturnCode
 * to the activity when the activity implements DialogListener. A positive click's code depends on
 * the switch state at the moment of the click.
 */
package com.valsaro.pr.adapt.gui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.gui.setTextFrom
import databinding.ConsentButtonsBinding
import databinding.ConsentContentBinding
import databinding.ConsentDialogBinding
import logging.tag
import logging.w

/**
 * Shows a dialog with typical consent options.
 */
internal class ConsentDialogFragment : BaseDialogFragment() {
    /**
     * Set in onCreateView; finishWithResult later reads the switch through it, so it must be
     * inflated before any click is handled.
     */
    private lateinit var binding: ConsentDialogBinding

    /**
     * Both buttons come from the same page data as the texts, so a page without button data
     * depends on how setupButton treats a missing button.
     */
    private fun bindButtons(pageData: DialogPageData, buttons: ConsentButtonsBinding) {
        val positiveButton = buttons.dialogPositiveButton
        setupButton(positiveButton, pageData.positiveButton, this::onPositiveClick)

        val negativeButton = buttons.dialogNegativeButton
        setupButton(negativeButton, pageData.negativeButton, this::onNegativeClick)
    }

    /**
     * The View parameter exists only so the method matches the click-handler reference passed to
     * setupButton.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onPositiveClick(view: View) {
        finishWithResult(DialogInterface.BUTTON_POSITIVE)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNegativeClick(view: View) {
        finishWithResult(DialogInterface.BUTTON_NEGATIVE)
    }

    private fun bindContent(pageData: DialogPageData, content: ConsentContentBinding) {
        // dialog title
        val consentDialogTitle = content.consentDialogTitle
        consentDialogTitle.setTextFrom(pageData.title)

        // introduction message
        val consentDialogMsg = content.consentDialogMsg
        consentDialogMsg.setTextFrom(pageData.message)

        // permission title
        val consentPermissionTitle = content.consentPermissionTitle
        consentPermissionTitle.setTextFrom(pageData.permissionTitle)

        // permission message
        val consentPermissionMsg = content.consentPermissionMsg
        consentPermissionMsg.setTextFrom(pageData.permissionMessage)

        // footer message 1
        val consentFooter = content.consentFooter
        consentFooter.setTextFrom(pageData.footer)

        // footer message 2
        val consentFooter2 = content.consentFooter2
        consentFooter2.setTextFrom(pageData.footer2)
    }

    /**
     * Only the switch's starting state comes from the page; the state at click time decides the
     * positive result.
     */
    private fun bindCheckbox(pageData: DialogPageData, content: ConsentContentBinding) {
        content.consentSwitch.isChecked = pageData.isSwitchChecked
    }

    /**
     * Returns silently when the activity is not a DialogListener, or when which is neither
     * BUTTON_POSITIVE nor BUTTON_NEGATIVE. For example, a positive click with the switch on yields
     * PERMISSION_USER_GRANTED, and with the switch off yields PERMISSION_REJECTED. A negative
     * click always yields DIALOG_NEGATIVE_ANSWER_SELECTED.
     */
    private fun finishWithResult(which: Int) {
        val activity = requireActivity()

        if (activity !is DialogListener) {
            return
        }

        val dialogResult = when (which) {
            DialogInterface.BUTTON_NEGATIVE -> activity to ReturnCode.DIALOG_NEGATIVE_ANSWER_SELECTED
            DialogInterface.BUTTON_POSITIVE -> activity to (if (binding.consentDialogContent.consentSwitch.isChecked) ReturnCode.PERMISSION_USER_GRANTED else ReturnCode.PERMISSION_REJECTED)
            else -> {
                // do nothing
                return
            }
        }

        dialogResult.first.onDialogResult(-1, which, dialogResult.second)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConsentDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The `as` cast throws ClassCastException if the host activity does not implement
        // DialogContentSource.
        val contentSource = requireActivity() as DialogContentSource

        // The consent page always reads index 0; a null page logs a warning and leaves every view
        // unbound, including the button click handlers.
        val data = contentSource.getPage(0)
        if (data == null) {
            w(TAG, "Invalid consent dialog data")
            return
        }

        applyBackground(data, binding.root)
        loadPicture(data, binding.consentDialogContent.dialogPicture)

        bindContent(data, binding.consentDialogContent)
        bindCheckbox(data, binding.consentDialogContent)
        bindButtons(data, binding.consentDialogContent.consentButtonsContainer)
    }

    companion object {
        private val TAG = tag("ConsentDialogFragment")
    }
}
