/*
 * Immutable description of a dialog, either single-screen with top-level buttons or multi-page
 * through pages. getButtonForSource decides which set of buttons answers a click.
 */
package com.valsaro.pr.adapt.gui.dialog

import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.NotificationText

/**
 * Dialog data.
 */
data class DialogData(
    val type: Int,
    val id: String,
    val title: NotificationText = NotificationText.EMPTY,
    val message: NotificationText = NotificationText.EMPTY,
    val icon: String? = null,
    val positiveButton: DialogButton? = null,
    val negativeButton: DialogButton? = null,
    val neutralButton: DialogButton? = null,
    val requestCode: Int = 0,
    val instructionId: String? = null,
    val commandId: Int = 0,
    val brand: Brand? = Brand.TMOBILE,
    val requiredPermissions: List<String>? = null,
    val background: Int? = null,
    val isHideNavigationBar: Boolean = false,
    val dismissAction: ActionData? = null,
    val pages: List<DialogPageData>? = null,
    val isIndicatorVisible: Boolean = true
) {

    /**
     * A negative index is clamped to 0. When pages holds that index, the page's own button is
     * used; otherwise the lookup falls back to the top-level buttons. For example, with two pages,
     * index 5 and DIALOG_BUTTON_POSITIVE return positiveButton, while index -3 reads page 0. An
     * empty pages list also falls back. Sources other than the three dialog buttons give null.
     */
    fun getButtonForSource(index: Int, source: ActionSource?): DialogButton? {
        @Suppress("NAME_SHADOWING")
        val index = if (index < 0) 0 else index

        return if (pages != null && pages.size > index) {
            pages[index].getButton(source)
        } else {
            when (source) {
                ActionSource.DIALOG_BUTTON_POSITIVE -> positiveButton
                ActionSource.DIALOG_BUTTON_NEGATIVE -> negativeButton
                ActionSource.DIALOG_BUTTON_NEUTRAL -> neutralButton
                else -> null
            }
        }
    }
}
