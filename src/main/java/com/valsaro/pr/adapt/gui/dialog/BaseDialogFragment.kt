/*
 * Binds one dialog page's data onto its views: the button bar, the background and the picture.
 * bindButtons colors the bar and then binds the neutral, negative and positive buttons in turn.
 * Each button goes through setupButton. A click calls the hosting activity's DialogListener with
 * the request code and the matching DialogInterface button constant. A button without a label is
 * hidden. The picture string picks one of three paths: keep the layout image, clear it, or load it
 * with Coil.
 */
package com.valsaro.pr.adapt.gui.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.ImageRequest
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.gui.setTextFrom
import databinding.DialogButtonsBinding

abstract class BaseDialogFragment : Fragment() {
    /**
     * Ties the click handler to dispatchButtonClick, so the request code and button id are
     * captured for each button.
     */
    private fun bindButton(requestCode: Int, button: Button, dialogButton: DialogButton?, buttonId: Int) {
        setupButton(button, dialogButton) { dispatchButtonClick(requestCode, buttonId) }
    }

    /**
     * If the activity does not implement DialogListener, the click is dropped silently; the third
     * argument is always null here.
     */
    private fun dispatchButtonClick(requestCode: Int, buttonId: Int) {
        (requireActivity() as? DialogListener)?.onButtonClicked(requestCode, buttonId, null)
    }

    fun setupButton(view: Button, dialogButton: DialogButton?, listener: View.OnClickListener) {
        // Shows the button only when it has a non-empty label. A null button, a null label or an
        // empty label all fall through to the run block and set GONE.
        dialogButton?.label?.takeIf { it.isNotEmpty() }?.let {
            view.applyText(it, dialogButton.textSize)
            view.visibility = View.VISIBLE
            view.setOnClickListener(listener)
            // Color is applied only when the view already has a background. A non-transparent
            // color tints the existing drawable. Color.TRANSPARENT instead replaces the background
            // with a plain transparent color.
            if (view.background != null && dialogButton.backgroundColor != null) {
                if (dialogButton.backgroundColor != Color.TRANSPARENT) {
                    view.backgroundTintList = ColorStateList.valueOf(dialogButton.backgroundColor)
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT)
                }
            }

        } ?: run {
            view.visibility = View.GONE
        }
    }

    fun bindButtons(requestCode: Int, page: DialogPageData, buttonsBinding: DialogButtonsBinding) {
        page.buttonsBarColor?.let { buttonsBinding.root.setBackgroundColor(it) }
        bindButton(requestCode, buttonsBinding.dialogNeutralButton, page.neutralButton, DialogInterface.BUTTON_NEUTRAL)
        bindButton(requestCode, buttonsBinding.dialogNegativeButton, page.negativeButton, DialogInterface.BUTTON_NEGATIVE)
        bindButton(requestCode, buttonsBinding.dialogPositiveButton, page.positiveButton, DialogInterface.BUTTON_POSITIVE)
    }

    fun applyBackground(page: DialogPageData, layout: View) {
        page.background?.let { layout.setBackgroundColor(it) }
    }

    open fun loadPicture(page: DialogPageData, dialogPicture: ImageView) {
        // Lowercasing makes "DEFAULT" or "None" match too; any other string is passed unchanged to
        // Coil as the image data.
        when (page.picture?.lowercase()) {
            "default", null -> {
                /* Keep default image / picture src in layout */
            }
            "none" -> {
                dialogPicture.setImageDrawable(null)
            }
            else -> {
                Coil.imageLoader(dialogPicture.context)
                    .enqueue(ImageRequest.Builder(dialogPicture.context)
                        .data(page.picture)
                        .target(dialogPicture)
                        .build())
            }
        }
    }

    /**
     * setTextSize(Float) reads the value in sp; a null size keeps the view's current size.
     */
    fun TextView.applyText(text: NotificationText?, textSize: Int?) {
        setTextFrom(text)
        textSize?.let { setTextSize(it.toFloat()) }
    }
}
