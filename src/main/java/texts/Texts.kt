package texts

import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

/**
 * A text with this string as its plain form and [html] as its HTML form; null when both are
 * absent. Without a plain form the HTML stands in for it (see [NotificationText]).
 */
fun String?.htmlFormatted(html: String?): NotificationText? =
    if (this == null && html == null) null else NotificationText(this, html)

/**
 * A plain text only; null stays null.
 */
fun String?.toNotificationText(): NotificationText? = htmlFormatted(html = null)

/**
 * The text of a command parameter: [key] holds the plain form and "<key>_html" the HTML form, as
 * "message" and "message_html" do; null when neither is present.
 */
fun CommandParameters.getText(key: String): NotificationText? =
    getString(key).htmlFormatted(html = getString(key + "_html"))
