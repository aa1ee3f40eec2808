package com.valsaro.pr.adapt.action

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.notification.DismissalType
import java.util.UUID

/**
 * Action data model.
 *
 *
 * @property id Identifier of the action.
 * @property type Action type. One of [ActionData.TYPE_DIALOG], [ActionData.TYPE_NOTIFICATION] or
 *                [ActionData.TYPE_INSTALLATION].
 * @property actionType Type of the action.
 * @property actionSource Action source. See [ActionSource]
 * @property actionName Action name.
 * @property uri URI.
 * @property mimeType Mime type.
 * @property searchString Search string.
 * @property shareText Text of the shared item.
 * @property shareTitle Title field for the share content.
 * @property preferredPackage Package name of the preferred app to perform the action.
 * @property isPickPackage Whether the package should be picked.
 * @property launchIdentifier Identifier of the app to be launched.
 * @property launchType Type of the app identifier. See [LaunchType].
 * @property launchClass Class name for launch.
 * @property notificationId Notification ID.
 * @property instructionId Instruction ID for this action.
 * @property commandId Command ID.
 * @property dismissalType Dismissal type upon performing the action.
 * @property postponeDelay Postpone delay.
 * @property isPersistent Indicates if the action is persistent.
 * @property isEnabled Indicates if the action is enabled.
 * @property sessionId Session ID.
 * @property icon Icon of the button the action belongs to.
 */
@Keep
data class ActionData(
    @SerializedName("id")
    val id: String? = UUID.randomUUID().toString(),

    @SerializedName("type")
    val type: Int?,

    @SerializedName("action_type")
    val actionType: ActionType? = ActionType.NONE,

    @SerializedName("action_source")
    val actionSource: ActionSource? = ActionSource.UNKNOWN,

    @SerializedName("action_name")
    val actionName: String? = null,

    @SerializedName("uri")
    val uri: String? = null,

    @SerializedName("mime_type")
    val mimeType: String? = null,

    @SerializedName("search_string")
    val searchString: String? = null,

    @SerializedName("share_text")
    val shareText: NotificationText? = null,

    @SerializedName("share_title")
    val shareTitle: String? = null,

    @SerializedName("preferred_package")
    val preferredPackage: String? = null,

    @SerializedName("pick_package")
    val isPickPackage: Boolean = false,

    @SerializedName("launch_identifier")
    val launchIdentifier: String? = null,

    @SerializedName("launch_type")
    val launchType: LaunchType? = LaunchType.UNDEFINED,

    @SerializedName("launch_class")
    val launchClass: String? = null,

    @SerializedName("notification_id")
    val notificationId: Int = -1,

    @SerializedName("instruction_id")
    val instructionId: String? = null,

    @SerializedName("command_id")
    val commandId: Int = -1,

    @SerializedName("dismissal_type")
    val dismissalType: DismissalType? = null,

    @SerializedName("postpone_delay")
    val postponeDelay: Long? = null,

    @SerializedName("persistent")
    val isPersistent: Boolean = false,

    @SerializedName("enabled")
    val isEnabled: Boolean = false,

    @SerializedName("session_id")
    val sessionId: Int = 0,

    @SerializedName("icon")
    val icon: String? = null
) {
    // Codes carried in the type field, which is nullable and has no default, so data missing that
    // key leaves it null rather than taking one of these values. The values 1, 2 and 3 are what
    // the serialized form holds; renumbering them changes how stored or received actions are read.
    // Defaults such as the random UUID id, -1 for notificationId and commandId, and 0 for
    // sessionId apply when the constructor is called from Kotlin; a deserializer that bypasses the
    // constructor may leave fields null or zero, so callers should not rely on these defaults
    // after parsing.
    companion object {

        /** Dialog action type */
        const val TYPE_DIALOG = 1

        /** Notification action type */
        const val TYPE_NOTIFICATION = 2

        /** Action type for installation */
        const val TYPE_INSTALLATION = 3
    }
}
