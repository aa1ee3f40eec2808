package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.repository.instruction.Command
import app.text.parseBoolean
import texts.toNotificationText
import java.util.Date

/**
 * A command instructing Android to show a consent dialog to the user. The user's choice is reported as [Results].
 */
class ConsentDialogCommand(override val command: Command) : Command2
{

	val backgroundColor: String?
		get() = parameters.getString("background_color")

	val brand: String?
		get() = parameters.getString("brand")

	// The "footer2" key feeds secondaryFooter, so its key name differs from the property name.
	val footer: NotificationText?
		get() = parameters.getString("footer").toNotificationText()

	val icon: String?
		get() = parameters.getString("icon")

	val message: NotificationText?
		get() = parameters.getString("message").toNotificationText()

	// A new ButtonAction is built on every access. Each button reads keys starting with
	// "negative_" or "positive_", so both buttons share one set of key names.
	val negativeButton: ButtonAction
		get() = ButtonAction("negative_")

	val permission: String?
		get() = parameters.getString("permission")

	val permissionMessage: NotificationText?
		get() = parameters.getString("permission_message").toNotificationText()

	val permissionTitle: NotificationText?
		get() = parameters.getString("permission_title").toNotificationText()

	val positiveButton: ButtonAction
		get() = ButtonAction("positive_")

	val secondaryFooter: NotificationText?
		get() = parameters.getString("footer2").toNotificationText()

	// Entries are separated by semicolons, and blank entries are dropped, so "a;;b; " gives [a,
	// b]. This is null only when the parameter is absent, and it is empty when the parameter holds
	// only separators.
	val targetPackages: List<String>?
		get()
		{
			val rawPackages = parameters.getString("target_packages")

			return rawPackages?.split(";")?.filter { !it.isBlank() }
		}

	val title: NotificationText?
		get() = parameters.getString("title").toNotificationText()

	// The user's choice must be sent back as Results, so this command always asks for result data.
	override val requiresResultData: Boolean = true


	// @Keep stops the class from being stripped or renamed, because Gson builds the JSON keys from
	// the SerializedName values by reflection. Fields left unset serialize from their defaults, so
	// granted is false unless set.
	@Keep
	data class Results(
		@SerializedName("action_taken")
		val actionTaken: ActionSource? = null,
		@SerializedName("action_timestamp")
		val actionTimestamp: Date? = null,
		@SerializedName("granted")
		val granted: Boolean = false
	)


	// Equality and hashing follow the wrapped raw command only.
	override fun equals(obj: Any?): Boolean
	{
		if(this === obj)
			return true

		if(obj !is ConsentDialogCommand)
			return false

		return command == obj.command
	}

	override fun hashCode(): Int = command.hashCode()

	override fun toString(): String = "ConsentDialogCommand(command=$command)"

	companion object {}


	/**
	 * Encapsulates the information regarding a button's actions, text, etc.
	 *
	 * @property prefix the prefix used to find the fields for this button within the command
	 */
	inner class ButtonAction(private val prefix: String)
	{

		val buttonText: NotificationText?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("button_text"))?.toNotificationText()
			}

		val clickAction: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("click_action"))
			}

		val clickUri: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("click_uri"))
			}

		val launchClass: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("launch_class"))
			}

		val launchIdentifier: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("launch_identifier"))
			}

		val launchType: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("launch_type"))
			}

		/**
		 * Null when the key is absent. Otherwise the text is converted by parseBoolean.
		 */
		val pickPackage: Boolean?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("pick_package"))?.parseBoolean()
			}

		val preferredPackage: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("preferred_package"))
			}

		val searchString: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("search_string"))
			}

		val shareText: NotificationText?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("share_text"))?.toNotificationText()
			}

		val shareTitle: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("share_title"))
			}

		val uriMimeType: String?
			get()
			{
				fun prefixed(s: String): String = prefix + s

				return parameters.getString(prefixed("uri_mime_type"))
			}
	}
}
