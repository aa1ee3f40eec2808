/*
 * Lists this app's currently active notifications. For each one it reports the id, the package
 * name, the legacy priority derived from the Notification object and the post time formatted as a
 * date. It fails with an ApiException when the notification service cannot be obtained.
 */
package com.valsaro.pr.adapt.api.processor

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetNotificationStatusCommand
import app.util.date.dateFromMillis
import app.util.date.formatDate
import app.notification.NotificationPriority

class GetNotificationStatusCommandProcessor(
    private val context: Context
) : CommandProcessor<GetNotificationStatusCommand> {
    override val commandFactory = ::GetNotificationStatusCommand

    override suspend fun execute(
        command: GetNotificationStatusCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        // ContextCompat returns null when the service is unavailable, which turns into
        // GET_NOTIFICATION_STATUS_FAILED.
        val nm = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: throw ApiException(ReturnCode.GET_NOTIFICATION_STATUS_FAILED, "Notification manager not available")
        return CommandProcessor.ProcessResult(
            ReturnCode.OK,
            GetNotificationStatusCommand.Results(
                nm.activeNotifications?.map {
                    GetNotificationStatusCommand.NotificationStatus(
                        it.id,
                        it.packageName,
                        NotificationPriority.getLegacyPriority(it.notification),
                        it.postTime.dateFromMillis().formatDate()
                    )
                }
            )
        )
    }
}
