/*
 * Dismisses notifications belonging to this app. A missing or "all" package name cancels
 * everything through the NotificationManager. The app's own package name cancels its active
 * notifications, optionally only those with a given id. Any other package is rejected with
 * IllegalArgumentException. If the NotificationManager is unavailable, an ApiException with
 * DISMISS_NOTIFICATION_FAILED is thrown before anything is cancelled.
 */
package com.valsaro.pr.adapt.api.processor

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DismissNotificationCommand
import kotlin.reflect.KFunction
import logging.Logger

/**
 * This command dismisses notifications from the notification bar.
 */
class DismissNotificationCommandProcessor(private val context: Context) :
    CommandProcessor<DismissNotificationCommand> {

    override val commandFactory = ::DismissNotificationCommand

    override val commandConverter: KFunction<DismissNotificationCommand> get() {
        return commandFactory
    }

    /**
     * Cancels each active notification of this app whose id equals [id], or every active one when
     * [id] is null; e.g. id=5 cancels only notifications with id 5, and nothing if none has that
     * id.
     */
    private fun cancelNotifications(manager: NotificationManager, packageName: String, id: Int?) {
        Logger.info(TAG, "Canceling notifications for package='$packageName', id=$id")
        manager.activeNotifications
            ?.filter { notification ->
                // Select based on the "id" parameter
                id?.let { it == notification.id } ?: true
            }?.forEach { notification ->
                manager.cancel(notification.id)
            }
    }

    override suspend fun process(
        command: DismissNotificationCommand,
        commandContext: CommandContext
    ): CommandResult {
        val packageName = command.packageName ?: "all"
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: throw ApiException(
                ReturnCode.DISMISS_NOTIFICATION_FAILED,
                "Notification manager not available"
            )

        // The comparison ignores case, so "ALL" or "All" also cancel everything.
        if (packageName.equals("all", true)) {
            Logger.info(TAG, "Canceling all notifications")
            manager.cancelAll()
        } else if (packageName == context.packageName) {
            cancelNotifications(manager, packageName, command.notificationId)
        } else {
            throw IllegalArgumentException("Unsupported package name=$packageName")
        }

        return CommandResult.success()
    }

    companion object {
        private val TAG = Logger.tagFor("DismissNotificationCommand")
    }
}
