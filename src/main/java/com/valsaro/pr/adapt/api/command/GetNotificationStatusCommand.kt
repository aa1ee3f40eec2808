/*
 * Defines the reply shape for a notification status query. Gson maps the notification_status array
 * into NotificationStatus entries, and resultCode gives GET_NOTIFICATION_STATUS_FAILED as this
 * command's failure code.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetNotificationStatusCommand(override val command: Command): Command2 {

    @Keep
    data class Results(
        @SerializedName(alternate = ["notificationStatus"], value = "notification_status")
        val notificationStatus: List<NotificationStatus>? = null
    )

    @Keep
    data class NotificationStatus(
        @SerializedName(alternate = ["notificationId"], value = "notification_id")
        val notificationId: Int? = null,
        @SerializedName(alternate = ["packageName"], value = "package_name")
        val packageName: String? = null,
        @SerializedName("priority")
        val priority: Int? = null,
        @SerializedName(alternate = ["postTime"], value = "post_time")
        val postTime: String? = null
    )

    override val resultCode: ReturnCode
        get() = ReturnCode.GET_NOTIFICATION_STATUS_FAILED

    companion object
}
