/*
 * Describes one notification to build, filled from JSON by Gson, with each property bound to a
 * snake_case key through SerializedName. Most properties are nullable with null defaults, so keys
 * missing from the payload stay null. The remaining properties are booleans and progress numbers
 * that default to false or 0 instead. The nullable Int type is meant to be compared with the TYPE_
 * constants in the companion. Some keys map to properties with different names: "big_text" feeds
 * expandedText, "progress" feeds value and "use_brand_accent" feeds isUseBrandAccent. @Keep keeps
 * the class and its fields from being removed or renamed by code shrinking, so Gson's name-based
 * binding still works.
 */
package com.valsaro.pr.adapt.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.NotificationText
import app.factory2.Channel

/**
 * Holds information about notification object, which order to create
 */
@Keep
data class NotificationData(
        @SerializedName("type")
        val type: Int?,

        @SerializedName("unique_id")
        val uniqueId: String? = null,

        @SerializedName("app_name")
        val appName: String? = null,

        @SerializedName("summary_text")
        val summaryText: NotificationText? = null,

        @SerializedName("content_title")
        val contentTitle: NotificationText? = null,

        @SerializedName("big_content_title")
        val bigContentTitle: NotificationText? = null,

        @SerializedName("content_text")
        val contentText: NotificationText? = null,

        @SerializedName("sub_text")
        val subText: NotificationText? = null,

        @SerializedName("accent_color")
        val accentColor: Int? = null,

        @SerializedName("use_brand_accent")
        val isUseBrandAccent: Boolean = false,

        @SerializedName("small_icon")
        val smallIcon: String? = null,

        @SerializedName("large_icon")
        val largeIcon: String? = null,

        @SerializedName("category")
        val category: String? = null,

        @SerializedName("reply_label")
        val replyLabel: String? = null,

        @SerializedName("reply_choices")
        val replyChoices: List<String>? = null,

        @SerializedName("persistent")
        val isPersistent: Boolean = false,

        @SerializedName("cancel_id")
        val cancelId: Int? = null,

        @SerializedName("auto_cancel")
        val isAutoCancel: Boolean = false,

        @SerializedName("timeout")
        val timeout: Long? = null,

        @SerializedName("channel")
        val channel: Channel? = null,

        @SerializedName("click_action")
        val clickAction: ActionData? = null,

        @SerializedName("dismiss_action")
        val dismissAction: ActionData? = null,

        @SerializedName("brand")
        val brand: Brand? = Brand.TMOBILE,

        @SerializedName("buttons")
        val buttons: List<NotificationButton>? = null,

        @SerializedName("picture")
        val picture: String? = null,

        @SerializedName("big_text")
        val expandedText: NotificationText? = null,

        @SerializedName("lines")
        val lines: List<NotificationText>? = null,

        @SerializedName("progress")
        val value: Int = 0,

        @SerializedName("max")
        val max: Int = 0,

        @SerializedName("indeterminate")
        val isIndeterminate: Boolean = false) {

    // Codes for the type property, running from 1 to 5; a null type, or any number outside this
    // range, equals none of them.
    companion object {
        const val TYPE_SIMPLE = 1
        const val TYPE_BIG_PICTURE = 2
        const val TYPE_BIG_TEXT = 3
        const val TYPE_INBOX = 4
        /**
         * The progress kind goes with value, max and isIndeterminate, which default to 0, 0 and
         * false rather than null, so a payload without them reads as zero progress out of zero.
         */
        const val TYPE_PROGRESS = 5
    }
}
