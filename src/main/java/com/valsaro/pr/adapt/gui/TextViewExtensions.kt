/*
 * Sets a TextView's text and shows it, or hides it when the text is null or empty.
 */
package com.valsaro.pr.adapt.gui

import android.widget.TextView
import androidx.core.view.isVisible

fun TextView.setTextFrom(value: NotificationText?) = setTextOrHide(value?.toSpanned())

fun TextView.setTextOrHide(sequence: CharSequence?) {
    sequence?.takeIf { !it.isEmpty() }?.let {
        text = it
        isVisible = true
    } ?: run {
        isVisible = false
    }
}
