package com.valsaro.pr.adapt.api.command

import texts.getText
import texts.htmlFormatted
import androidx.annotation.Keep
import app.text.BooleanParser
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.Date

/**
 * Every getter reads the command parameters on each access, so values always reflect the current
 * parameters and nothing is cached.
 */
data class NotifyCommand(override val command: Command) : NotificationCommand {
    /**
     * Fixed at true, so a notify command always reports that it requires result data.
     */
    private val required = true

    val accentColor: String?
        get() = parameters.getString("accent_color")

    val appName: String?
        get() = parameters.getString("app_name")

    val autoCancel: Boolean?
        get() = parameters.getString("auto_cancel")?.let { BooleanParser.parse(it) }

    val bigContentTitle: NotificationText?
        get() = parameters.getText("big_content_title")

    val bigPicture: String?
        get() = parameters.getString("big_picture")

    val brand: String?
        get() = parameters.getString("brand")

    val button1Action: PrefixedActions
        get() = PrefixedActions("button_1_")

    val button2Action: PrefixedActions
        get() = PrefixedActions("button_2_")

    val button3Action: PrefixedActions
        get() = PrefixedActions("button_3_")

    val category: String?
        get() = parameters.getString("category")

    val channelId: String?
        get() = parameters.getString("channel_id")

    val channelName: String?
        get() = parameters.getString("channel_name")

    val contentInfo: NotificationText?
        get() = parameters.getText("content_info")

    val contentTitle: NotificationText?
        get() = parameters.getText("content_title")

    /**
     * An empty prefix reads the unprefixed keys, for example "click_action", for the notification
     * body itself.
     */
    val defaultAction: PrefixedActions
        get() = PrefixedActions("")

    val expandedText: NotificationText?
        get() = parameters.getText("expanded_text")

    val importance: String?
        get() = parameters.getString("importance")

    /**
     * Defaults to true when the "branded" parameter is absent, unlike the other boolean flags,
     * which stay null.
     */
    val isBranded: Boolean
        get() = parameters.getString("branded")?.let { BooleanParser.parse(it) } ?: true

    val isPersistent: Boolean?
        get() = parameters.getString("is_persistent")?.let { BooleanParser.parse(it) }

    val largeIcon: String?
        get() = parameters.getString("large_icon")

    /**
     * Built from the identifier plus the optional "message_html" parameter rather than from a
     * single text key.
     */
    val messageHtml: NotificationText?
        get() = identifier.htmlFormatted(html = parameters.getString("message_html"))

    /**
     * Parsed with String.toLong, so a non-numeric value throws instead of yielding null; the same
     * holds for timeout.
     */
    val postponeDelay: Long?
        get() = parameters.getString("postpone_delay")?.toLong()

    val replyChoices: String?
        get() = parameters.getString("reply_choices")

    val replyLabel: String?
        get() = parameters.getString("reply_label")

    val smallIcon: String?
        get() = parameters.getString("small_icon")

    val style: String?
        get() = parameters.getString("style")

    val summaryText: NotificationText?
        get() = parameters.getText("summary_text")

    val timeout: Long?
        get() = parameters.getString("timeout")?.toLong()

    override val resultCode: ReturnCode
        get() = ReturnCode.NOTIFY_FAILED
    override val requiresResultData: Boolean
        get() = required

    /**
     * Kept from shrinking and mapped by Gson; the alternate names also accept camelCase keys such
     * as "actionTaken" when reading.
     */
    @Keep
    data class Results(
        @SerializedName(value = "action_taken", alternate = ["actionTaken"]) val actionTaken: ActionSource? = null,
        @SerializedName("reply") val reply: String? = null,
        @SerializedName(value = "action_timestamp", alternate = ["actionTimestamp"]) val actionTimestamp: Date? = null
    )

    /**
     * Resolves one action's keys by prepending the prefix, so "button_1_" plus "click_uri" reads
     * "button_1_click_uri".
     */
    inner class PrefixedActions(private val prefix: String) {
        private fun tmpl(name: String): String = prefix + name
        val clickAction: String?
            get() = parameters.getString(tmpl("click_action"))
        val clickEnabled: Boolean?
            get() = parameters.getString(tmpl("click_enabled"))?.let { BooleanParser.parse(it) }
        val clickUri: String?
            get() = parameters.getString(tmpl("click_uri"))
        val dismissalType: String?
            get() = parameters.getString(tmpl("dismissal_type"))
        val icon: String?
            get() = parameters.getString(tmpl("icon"))
        val launchClass: String?
            get() = parameters.getString(tmpl("launch_class"))
        val launchIdentifier: String?
            get() = parameters.getString(tmpl("launch_identifier"))
        val launchType: String?
            get() = parameters.getString(tmpl("launch_type"))
        val pickPackage: Boolean?
            get() = parameters.getString(tmpl("pick_package"))?.let { BooleanParser.parse(it) }
        val preferredPackage: String?
            get() = parameters.getString(tmpl("preferred_package"))
        val searchString: String?
            get() = parameters.getString(tmpl("search_string"))
        val secondaryText: NotificationText?
            get() = parameters.getText(tmpl("secondary_text"))
        val shareText: NotificationText?
            get() = parameters.getText(tmpl("share_text"))
        val shareTitle: String?
            get() = parameters.getString(tmpl("share_title"))
        val text: NotificationText?
            get() = parameters.getText(tmpl("text"))
        val textColor: String?
            get() = parameters.getString(tmpl("text_color"))
        val uriMimeType: String?
            get() = parameters.getString(tmpl("uri_mime_type"))
    }
}
