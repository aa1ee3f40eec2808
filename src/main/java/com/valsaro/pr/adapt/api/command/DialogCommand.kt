/*
 * Wraps a dialog Command and exposes its string parameters as typed, nullable properties.
 * Dialog-wide values use bare keys, while a Page reads its values under a "page.<n>." prefix, or
 * no prefix for the default page. Each Page creates three Buttons that add "positive_",
 * "negative_" or "neutral_" after that same page prefix. Each property is read once, when its
 * object is built, and numeric and boolean strings are converted at that point. Results is the
 * Gson-mapped record of a dialog outcome: the action taken, its time and a page.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import app.text.BooleanParser
import display.TextBuilder
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.Date

/**
 * Typed view of a dialog command; top-level values come from unprefixed keys, page and button
 * values from keys built by Page and Button.
 */
data class DialogCommand(override val command: Command) : Command2 {

    @Keep
    data class Results(
        @SerializedName(value = "action_taken", alternate = ["actionTaken"]) val actionTaken: ActionSource? = null,
        @SerializedName(value = "action_timestamp", alternate = ["actionTimestamp"]) val actionTimestamp: Date? = null,
        @SerializedName(value = "page") val page: Int? = null
    )

    override val requiresResultData = true

    /**
     * Each call builds a new Page, so its values are read again under that page's prefix.
     */
    fun forPage(pageNumber: Int) = Page(pageNumber)
    /**
     * This is a getter, so each access builds a fresh Page with no prefix, which reads bare keys
     * such as "layout".
     */
    val defaultPage get() = Page(null)

    val pageIndicator = parameters.getString("page_indicator")
    /**
     * A missing key gives null, but toInt() throws NumberFormatException when the value is present
     * and not a whole number, such as "3.0".
     */
    val pageCount = parameters.getString("page_count")?.toInt()
    val title = TextBuilder.text(parameters, "title")
    val titleTextColor = parameters.getString("title_text_color")
    val brand = parameters.getString("brand")
    val smallIcon = parameters.getString("small_icon")
    val requiredPermission = parameters.getString("required_permission")
    val hideNavigationBar = parameters.getString("hide_navigation_bar")?.let { BooleanParser.parse(it) }

    inner class Page(private val pageNumber: Int?) {
        // Keys of a numbered page are prefixed with "page.<number>."
        private fun prefixKey(key: String): String {
            // With pageNumber 3 the prefix is "page.3.", so "layout" becomes "page.3.layout". With
            // null the prefix is empty and the bare key is used.
            val pageKey = pageNumber?.let { "page.$it." } ?: ""
            return pageKey + key
        }

        val layout = parameters.getString(prefixKey("layout"))

        val picture = parameters.getString(prefixKey("picture"))
        val scaleType = parameters.getString(prefixKey("scale_type"))
        // Only the default page falls back to the command's identifier text
        val message = TextBuilder.text(parameters, prefixKey("message")) ?: this@DialogCommand.identifier?.let { if (pageNumber == null) TextBuilder.build(it) else null }
        val messageTextSize = parameters.getString(prefixKey("message_text_size"))?.toInt()
        val messageTextColor = parameters.getString(prefixKey("message_text_color"))
        val lowerText = TextBuilder.text(parameters, prefixKey("lower_text"))
        val lowerTextSize = parameters.getString(prefixKey("lower_text_size"))?.toInt()
        val lowerTextColor = parameters.getString(prefixKey("lower_text_color"))
        val backgroundColor = parameters.getString(prefixKey("background_color"))
        val buttonsBarColor = parameters.getString(prefixKey("buttons_bar_color"))
        val showBrandHeader = parameters.getString(prefixKey("show_brand_header"))?.let { BooleanParser.parse(it) }
        val brandHeaderColor = parameters.getString(prefixKey("brand_header_color"))
        val fullscreen = parameters.getString(prefixKey("fullscreen"))?.let { BooleanParser.parse(it) }

        /**
         * Each button reuses this page's number, so on page 2 the positive button's text key is
         * "page.2.positive_button_text".
         */
        val positiveButton = Button(pageNumber, "positive_")
        val negativeButton = Button(pageNumber, "negative_")
        val neutralButton = Button(pageNumber, "neutral_")
    }

    inner class Button(private val pageIndex: Int?, private val prefix: String) {
        // Keys are "[page.<number>.]<prefix><key>"
        private fun buildKey(key: String): String {
            // Kept in step with Page.prefixKey so button keys land under the same page.
            val pageKey = pageIndex?.let { "page.$it." } ?: ""
            // The order is page prefix, then button prefix, then key, so the default page's
            // neutral colour key is "neutral_button_color".
            return pageKey + prefix + key
        }

        val buttonText = TextBuilder.text(parameters, buildKey("button_text"))
        val buttonColor = parameters.getString(buildKey("button_color"))
        val buttonTextColor = parameters.getString(buildKey("button_text_color"))
        val buttonTextSize = parameters.getString(buildKey("button_text_size"))?.toInt()
        val clickUri = parameters.getString(buildKey("click_uri"))
        val clickAction = parameters.getString(buildKey("click_action"))
        val uriMimeType = parameters.getString(buildKey("uri_mime_type"))
        val preferredPackage = parameters.getString(buildKey("preferred_package"))
        val searchString = parameters.getString(buildKey("search_string"))
        val shareText = TextBuilder.text(parameters, buildKey("share_text"))
        val shareTitle = parameters.getString(buildKey("share_title"))
        val launchClass = parameters.getString(buildKey("launch_class"))
        val launchIdentifier = parameters.getString(buildKey("launch_identifier"))
        val launchType = parameters.getString(buildKey("launch_type"))
        val pickPackage = parameters.getString(buildKey("pick_package"))?.let { BooleanParser.parse(it) }
    }

    companion object

}
