package com.valsaro.pr.adapt.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.gui.NotificationText

/**
 * Button of a notification.
 * @param text text of this button
 * @param secondaryText secondary text of this button
 * @param icon icon of this button
 * @param action data of the action of this button
 */
@Keep
data class NotificationButton(
    @SerializedName("text")
    val text: NotificationText? = null,
    @SerializedName("secondary_text")
    val secondaryText: NotificationText? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("action")
    val action: ActionData? = null,
)
