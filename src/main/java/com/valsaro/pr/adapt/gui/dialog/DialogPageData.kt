/*
 * Holds the immutable description of one dialog page: its texts, text sizes, colors, picture spec,
 * display flags and up to three buttons. Every property except type has a default, so callers set
 * only what a page needs. The picture string is read by BaseDialogFragment.loadPicture.
 */
package com.valsaro.pr.adapt.gui.dialog

import android.widget.ImageView
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.gui.NotificationText

data class DialogPageData(
        val type: Int,
        val title: NotificationText? = null,
        val message: NotificationText? = null,
        val header: NotificationText? = null,
        val headerTextSize: Int? = null,
        val footer: NotificationText? = null,
        val footer2: NotificationText? = null,
        val footerTextSize: Int? = null,
        val background: Int? = null,
        val picture: String? = null,
        val positiveButton: DialogButton? = null,
        val negativeButton: DialogButton? = null,
        val neutralButton: DialogButton? = null,
        val buttonsBarColor: Int? = null,
        val isHeaderVisible: Boolean = true,
        val headerBackground: Int? = null,
        val permissionTitle: NotificationText? = null,
        val permissionMessage: NotificationText? = null,
        val isSwitchChecked: Boolean = true,
        val isFullscreen: Boolean = false,
        val scaleType: ImageView.ScaleType? = null,
) {
    /**
     * Maps an action source to the button that raised it; a null source or any non-dialog-button
     * source yields null.
     */
    fun getButton(source: ActionSource?): DialogButton? = when (source) {
        ActionSource.DIALOG_BUTTON_POSITIVE -> positiveButton
        ActionSource.DIALOG_BUTTON_NEGATIVE -> negativeButton
        ActionSource.DIALOG_BUTTON_NEUTRAL -> neutralButton
        else -> null
    }

    companion object
}
