/*
 * Turns install and app-operation progress events into status-bar notifications. Callers get a
 * listener from one of the create methods. A ProgressHandler subclass reacts to onStart, onAppInfo
 * and onFinished by building NotificationData and posting it through the NotificationEngine. Each
 * handler keeps the id of the notification it posted, so later events update that same
 * notification instead of stacking new ones. After showing its last state, onFinished or onAppInfo
 * forgets the id, so any later post starts a fresh notification. The install variant adds a cancel
 * button while running and a configurable action button on the summary.
 */
package com.valsaro.pr.adapt.appmanager.progress

import android.content.Context
import android.provider.Settings
import app.factory2.Channel
import app.factory2.NotificationEngine
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.appmanager.AppInfo
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.notification.DismissalType
import com.valsaro.pr.adapt.notification.NotificationButton
import com.valsaro.pr.adapt.notification.NotificationData
import com.valsaro.pr.adapt.utils.UriUtils
import logging.Logger
import java.util.concurrent.atomic.AtomicLong

class ProgressCarrier(
        private val context: Context,
        private val notificationEngine: NotificationEngine) {

    companion object {
        private val TAG = Logger.tag("ProgressCarrier")
    }

    /**
     * Every callback has an empty default, so an implementer overrides only the events it needs.
     */
    interface ProgressListener {
        fun onStart() {}
        fun onFinished() {}
        fun onAppInfo(appInfo: AppInfo) {}
        fun onCancel() {}
        fun dismiss() {}
    }

    /**
     * Ignores all events, for callers that want no notification at all.
     */
    private class NoOpProgressListener : ProgressListener

    fun createNoOpListener(): ProgressListener {
        return NoOpProgressListener()
    }

    fun createInstallListener(notification: ProgressNotification): ProgressListener {
        return InstallProgressHandler(notification)
    }

    fun createSimpleListener(notification: ProgressNotification): ProgressListener {
        return SimpleProgressHandler(notification)
    }

    /**
     * Inner so it can reach the carrier's context and notificationEngine. Each instance holds the
     * notification state for one listener.
     */
    private open inner class ProgressHandler(
            val notification: ProgressNotification) : ProgressListener {

        /**
         * -1 means nothing is held. Any non-negative value is the engine id that later posts
         * update and that dismiss cancels.
         */
        private var notificationId = AtomicLong(-1)

        /**
         * Drops the id without cancelling, so the notification just posted stays visible and is no
         * longer touched by dismiss.
         */
        override fun onFinished() {
            this.notificationId.set(-1)
        }

        override fun onAppInfo(appInfo: AppInfo) {
            this.notificationId.set(-1)
        }

        override fun onCancel() {
            dismiss()
        }

        /**
         * Cancels only when an id is held. Before the first post or after a reset, this does
         * nothing.
         */
        override fun dismiss() {
            notificationId.toInt().takeIf { it >= 0 }?.let {
                notificationEngine.cancel(it)
            }
        }

        /**
         * Synchronized so two events racing on the first post cannot each create a separate
         * notification.
         */
        @Synchronized
        fun postNotification(data: NotificationData) {

            try {
                // First post: the engine allocates the id. If it returns null, the id stays -1 and
                // the next post tries to create one again.
                if (notificationId.toInt() < 0) {
                    val newId = notificationEngine.display(msg = data)
                    if (newId != null) {
                        notificationId.set(newId.toInt().toLong())
                    }
                } else {
                    // Later posts replace the content of the held notification in place.
                    notificationEngine.display(notificationId.toInt(), data)
                }
            } catch (e: UnsupportedActionException) {
                Logger.warn(TAG, "Failed to display progress notification=$e")
                notificationEngine.cancel(notificationId.toInt())
            }
        }

        /**
         * Posts a persistent notification without a progress bar, carrying the given buttons and
         * the caller's cancelId and brand.
         */
        fun showMessage(text: String, appName: String?, small: String?, large: String?, actionButtons: List<NotificationButton>, showSummary: Boolean) {
            postNotification(NotificationData(
                    type = NotificationData.TYPE_SIMPLE,
                    appName = appName,
                    contentTitle = NotificationText.of(text),
                    isPersistent = true,
                    smallIcon = small,
                    largeIcon = large,
                    cancelId = notification.cancelId,
                    channel = Channel(null, null, 2),
                    brand = notification.brand,
                    buttons = actionButtons)
            )
        }

        /**
         * Posts a persistent progress notification. With showProgress true the bar is
         * indeterminate with value 100. With false it is determinate with value 0, which is what
         * the finish and app-info states pass.
         */
        fun showProgress(text: String, appName: String?, small: String?, large: String?, actionButtons: List<NotificationButton>, showProgress: Boolean, showSummary: Boolean) {
            postNotification(NotificationData(
                    type = NotificationData.TYPE_PROGRESS,
                    appName = appName,
                    contentTitle = NotificationText.of(text),
                    isPersistent = true,
                    smallIcon = small,
                    largeIcon = large,
                    max = 0,
                    value = when {
                        showProgress -> 100
                        else -> 0
                    },
                    isIndeterminate = showProgress,
                    cancelId = notification.cancelId,
                    channel = Channel(null, null, 2),
                    brand = notification.brand,
                    buttons = actionButtons)
            )
        }
    }

    /**
     * Listener without buttons: start shows an indeterminate bar, and app info or finish replaces
     * it with a static bar whose text includes the app's display name.
     */
    private inner class SimpleProgressHandler(notification: ProgressNotification) : ProgressHandler(notification = notification) {
        override fun onFinished() {
            // notification.appInfo must be set by the time the operation finishes, or the !!
            // throws.
            val displayName = notification.appInfo!!.displayName
            showProgress(context.getString(2131689712, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(), false, false)
            super.onFinished()
        }

        /**
         * Reads the name from the appInfo passed in, not from notification.appInfo, then resets
         * the id through super.
         */
        override fun onAppInfo(appInfo: AppInfo) {
            val displayName = appInfo.displayName
            showProgress(context.getString(2131689713, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(), false, false)
            super.onAppInfo(appInfo)
        }

        override fun onStart() {
            val displayName = notification.appInfo!!.displayName
            showProgress(context.getString(2131689715, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(), true, true)
        }
    }

    /**
     * Listener for installs: the running state offers a cancel button tied to the install session,
     * and the summary offers a configurable action button.
     */
    private inner class InstallProgressHandler(notification: ProgressNotification) : ProgressHandler(notification = notification) {
        /**
         * Maps the requested button type to an action. DIALOG gets priority 3 and every other type
         * gets 2, stored as the ActionData type. For example, STORE for a package gives a VIEW
         * action whose uri is that package's store link.
         */
        private fun buildAction(packageName: String, type: ProgressNotification.ActionType): ActionData {
            val actionType: ActionType
            val intent: String?
            val uri: String?
            val dismissalType = DismissalType.CLOSE
            val priority: Int
            when (type) {
                ProgressNotification.ActionType.NONE -> {
                    actionType = ActionType.NONE
                    intent = null
                    uri = null
                    priority = 2
                }
                ProgressNotification.ActionType.STORE -> {
                    actionType = ActionType.VIEW
                    intent = null
                    // A null uri from UriUtils is passed on as null.
                    uri = UriUtils.playStoreUri(packageName)?.toString()
                    priority = 2
                }
                ProgressNotification.ActionType.DIALOG -> {
                    actionType = ActionType.VIEW_APPS
                    intent = null
                    uri = UriUtils.packageUri(packageName)?.toString()
                    priority = 3
                }
                ProgressNotification.ActionType.SETTINGS -> {
                    actionType = ActionType.CUSTOM
                    // Targets the system app-details screen for the package, through the package
                    // uri.
                    intent = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    uri = UriUtils.packageUri(packageName)?.toString()
                    priority = 2
                }
            }

            return ActionData(type = priority,
                    actionType = actionType,
                    actionSource = ActionSource.NOTIFICATION_BUTTON_1,
                    actionName = intent,
                    uri = uri,
                    isEnabled = true,
                    dismissalType = dismissalType)
        }

        override fun onFinished() {
            val displayName = notification.appInfo!!.displayName
            showProgress(context.getString(2131689570, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(), false, false)
            super.onFinished()
        }

        override fun onAppInfo(appInfo: AppInfo) {
            // Summary turned off: removes the progress notification and returns before super, so
            // the id is not reset.
            if (!notification.isShowSummary) {
                dismiss()
                return
            }
            val displayName = appInfo.displayName
            // Caller-supplied text and action win. With neither, the button uses the default
            // string and DIALOG.
            val buttonText = notification.summaryActionText ?: context.getString(2131689568)
            val buttonAction = notification.summaryAction ?: ProgressNotification.ActionType.DIALOG
            // appInfo.packageName must be non-null here, or the !! throws.
            val notificationButton = NotificationButton(NotificationText.of(buttonText), action = buildAction(appInfo.packageName!!, buttonAction))
            showMessage(context.getString(2131689573, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(notificationButton), buttonAction == ProgressNotification.ActionType.DIALOG)
            super.onAppInfo(appInfo)
        }


        override fun onStart() {
            val displayName = notification.appInfo!!.displayName
            // The cancel button carries the session id so the cancel action can target this
            // install session.
            val notificationButton = NotificationButton(NotificationText.of(context.getString(2131689569)), action = ActionData(type = ActionData.TYPE_INSTALLATION, actionType = ActionType.INSTALL_CANCEL, actionSource = ActionSource.NOTIFICATION_BUTTON_1, sessionId = notification.sessionId, dismissalType = DismissalType.CLOSE, isEnabled = true))
            // Indeterminate bar with the cancel button while the install runs.
            showProgress(context.getString(2131689574, displayName), notification.callerAppName, notification.smallIcon, notification.largeIcon, listOf(notificationButton), true, false)
        }
    }
}
