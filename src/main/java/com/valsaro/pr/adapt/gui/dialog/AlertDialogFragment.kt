package com.valsaro.pr.adapt.gui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import coil.Coil

import coil.request.CachePolicy
import coil.request.ImageRequest

import logging.Logger

/**
 * An alert dialog fragment implementation to wrap AlertDialog in fragment in the lifecycle aware way.
 */
internal class AlertDialogFragment : DialogFragment() {

    /**
     * Every button reports page id -1 and a null payload, so listeners can tell alert clicks from
     * paged dialog clicks.
     */
    private fun dispatchButtonClick(which: Int) {
        (requireActivity() as DialogButtonClickListener).onDialogButtonClick(-1, which, null)
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val dialogSource = context as DialogContentSource

        val data = dialogSource.dialogData

        // Only type 3 is an alert; any other value, or null data, yields an empty dialog rather
        // than a crash.
        if (data?.type != 3) {
            Logger.warn(logTag, "Invalid alert dialog data")
            return AlertDialog.Builder(context).create()
        }

        // Both the fragment and the builder are made non-cancelable; setting only the builder
        // would still let back or outside taps dismiss the fragment.
        isCancelable = false

        val builder = AlertDialog.Builder(context)
            .setCancelable(false)
        // Set once created, so an icon that loads later goes onto the dialog itself.
        var created: AlertDialog? = null

        // The !! throws if message or title text is null; an empty string just skips that part.
        data.message.toSpanned()!!.takeIf { it.isNotEmpty() }?.let { builder.setMessage(it) }
        data.title.toSpanned()!!.takeIf { it.isNotEmpty() }?.let { builder.setTitle(it) }
        when (data.icon) {
            // A null or "default" icon uses the platform alert icon, while "none" removes the icon
            // entirely.
            null, "default" -> builder.setIconAttribute(android.R.attr.alertDialogIcon)
            "none" -> builder.setIcon(null)
            // Only the cached image is used, loaded without blocking the main thread; if it is not
            // cached the dialog shows without an icon.
            else -> Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(data.icon)
                    .networkCachePolicy(CachePolicy.DISABLED)
                    .target { icon -> created?.setIcon(icon) ?: builder.setIcon(icon) }
                    .build()
            )
        }

        // A button is added only when its label is present and non-empty and its text is non-null.
        data.positiveButton?.label?.takeIf { it.isNotEmpty() }?.let { button ->
            button.value?.let { builder.setPositiveButton(it) { _, which -> dispatchButtonClick(which) } }
        }

        data.negativeButton?.label?.takeIf { it.isNotEmpty() }?.let { button ->
            button.value?.let { builder.setNegativeButton(it) { _, which -> dispatchButtonClick(which) } }
        }

        data.neutralButton?.label?.takeIf { it.isNotEmpty() }?.let { button ->
            button.value?.let { builder.setNeutralButton(it) { _, which -> dispatchButtonClick(which) } }
        }

        return builder.create().also { created = it }
    }

    companion object {
        private val logTag = Logger.tag("AlertDialogFragment")
    }
}
