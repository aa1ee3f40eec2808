package com.valsaro.pr.adapt.gui.dialog

import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.gui.NotificationText

/**
 * Holds information about a dialog button.
 */
data class DialogButton(
    val label: NotificationText,
    val action: ActionData? = null,
    val backgroundColor: Int? = null,
    val textSize: Int? = null
)
