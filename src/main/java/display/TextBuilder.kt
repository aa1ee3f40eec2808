package display

import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import texts.getText

/**
 * The dialog command's name for the text helpers of [texts].
 */
object TextBuilder {
    /**
     * The text of parameter [key] (plain "<key>", HTML "<key>_html"); null when absent.
     */
    fun text(parameters: CommandParameters, key: String): NotificationText? = parameters.getText(key)

    /**
     * A plain text.
     */
    fun build(text: String): NotificationText = NotificationText.of(text)
}
