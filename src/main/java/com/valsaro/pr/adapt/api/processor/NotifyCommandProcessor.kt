/*
 * Turns a NotifyCommand into a shown notification, or turns an AsyncResult that comes back for the
 * command into its Results. For display, processCommand runs a fixed order of checks. It checks
 * that notifications are enabled, that the same notification is not already shown, and that the
 * command was not already dismissed. It then prepares the channel and checks that it is enabled,
 * parses the command's fields and validates VIEW_APPS actions. Images are prefetched before
 * NotificationEngine.display is called. Click, dismiss and button actions each get an id built
 * from the instruction id, the command id and a suffix for their source.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import coil.Coil
import coil.request.ErrorResult
import coil.request.SuccessResult

import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.LaunchType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.NotifyCommand
import com.valsaro.pr.adapt.api.processor.CommandProcessor.ProcessResult
import com.valsaro.pr.adapt.appmanager.PackageMonitor
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.BrandResolver
import com.valsaro.pr.adapt.gui.prefetch
import com.valsaro.pr.adapt.notification.DismissalType
import com.valsaro.pr.adapt.notification.NotificationButton
import com.valsaro.pr.adapt.notification.NotificationData

import app.async.result.AsyncResult
import app.factory2.Channel
import app.factory2.NotificationEngine
import app.text.parseEnumOrNull as parseEnum
import app.util.date.DateFormatters
import app.util.date.dateFromMillis

import logging.Logger

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class NotifyCommandProcessor(
    private val context: Context,
    private val notificationEngine: NotificationEngine,
    private val packageMonitor: PackageMonitor,
    private val brandProvider: BrandResolver,
) : CommandProcessor<NotifyCommand> {
    override val commandFactory = ::NotifyCommand

    @Throws(UnsupportedActionException::class)
    override suspend fun execute(command: NotifyCommand, context: CommandContext): ProcessResult {
        // When the context carries an AsyncResult, nothing is displayed and the result is only
        // turned into Results. Otherwise the command is processed to show a notification.
        return if (context.resultData is AsyncResult) {
            return buildResults(context.resultData)
        } else {
            processCommand(context.instructionId, command)
        }
    }

    @Throws(UnsupportedActionException::class)
    private suspend fun processCommand(
        instructionId: String,
        command: NotifyCommand,
    ): ProcessResult {
        // This check comes first, so no channel is created while notifications are off.
        if (!notificationEngine.areNotificationsEnabled()) {
            return ProcessResult(ReturnCode.NOTIFY_NOTIFICATIONS_DISABLED)
        }
        // For example, instruction "42" and command id 7 give "I42C7". If the engine already knows
        // that id, success is reported without showing the notification again.
        val uniqueId = createUniqueId(instructionId, command)

        notificationEngine.findNotificationId(uniqueId)?.let { id ->
            Logger.verbose(TAG, "Notification is already displayed with ID=${id}")
            return ProcessResult.success()
        }

        // A command that is completed but has no resultData is reported as dismissed, stamped with
        // the current time.
        if (command.command.isCompleted && command.command.resultData == null) {
            Logger.verbose(TAG, "Notification is already dismissed")
            return ProcessResult(
                ReturnCode.OK,
                NotifyCommand.Results(
                    actionTaken = ActionSource.NOTIFICATION_DISMISSED,
                    actionTimestamp = DateFormatters.now(),
                )
            )
        }

        // The result is null when the command gives no channel id, name or importance.
        // ensureChannel receives it as is and returns the id whose enabled state is checked.
        val commandChannel = buildChannel(
            command.importance,
            command.channelId,
            command.channelName,
        )
        val channelId = notificationEngine.ensureChannel(commandChannel)
        if (!notificationEngine.isChannelEnabled(channelId)) {
            return ProcessResult(ReturnCode.NOTIFY_NOTIFICATIONS_CHANNEL_DISABLED)
        }

        // The message is the only field that is required here. Parse failures in the calls below,
        // such as an unknown style, category, importance or a colour string Color.parseColor
        // rejects, also throw instead of returning a code.
        val text = command.messageHtml ?: throw IllegalArgumentException("Missing notification message")
        val style = parseStyle(command.style)
        val category = validateCategory(command.category)
        val accentColor = command.accentColor?.let { Color.parseColor(it) }
        val brand = getBrand(command.isBranded, command.brand)
        val buttons = buildButtons(command, instructionId)
        val clickAction = buildNotificationActionData(command, instructionId)
        val dismissAction = buildDismissedActionData(command, instructionId)
        // The big picture is kept only for style 2. expandedText becomes big text for style 3 and
        // inbox lines for style 4, where "a;b" gives ["a", "b"]. Reply choices are split on ';'
        // the same way. Persistence defaults to false and auto-cancel to true.
        val notificationData = NotificationData(
            style,
            uniqueId,
            command.appName,
            command.summaryText,
            command.contentTitle,
            command.bigContentTitle,
            text,
            command.contentInfo,
            accentColor,
            command.isBranded,
            command.smallIcon,
            normalizeDefault(command.largeIcon),
            category,
            command.replyLabel,
            command.replyChoices?.split(";"),
            command.isPersistent ?: false,
            command.cancelId,
            command.autoCancel ?: true,
            command.timeout,
            commandChannel,
            clickAction,
            dismissAction,
            brand,
            buttons,
            if (style == 2) command.bigPicture else null,
            command.expandedText?.takeIf { style == 3 },
            command.expandedText?.takeIf { style == 4 }?.split(";"),
        )

        val validationResult = validateNotificationData(notificationData)
        if (validationResult != ReturnCode.OK) {
            return ProcessResult(validationResult)
        }
        // coroutineScope waits for all three loads, so display starts only after prefetching has
        // finished.
        prefetchPictures(notificationData)
        val notificationId = notificationEngine.display(msg = notificationData)

        // A null id from display is read as a missing notification permission.
        return notificationId?.let {
            Logger.info(TAG, "Displayed notification with ID=${it}")
            ProcessResult.success()
        } ?: run {
            Logger.info(TAG, "Notification permission not granted")
            ProcessResult(ReturnCode.NOTIFY_MISSING_PERMISSION)
        }
    }

    // Style codes: 1 simple, 2 big picture, 3 big text, 4 inbox
    private fun parseStyle(value: String?) = value?.uppercase()?.let {
        // Matching ignores case, so "big_text" gives 3. A null style means 1, and any other text
        // throws.
        when(it) {
            "SIMPLE" -> 1
            "BIG_TEXT" -> 3
            "BIG_PICTURE" -> 2
            "INBOX" -> 4
            else -> throw IllegalArgumentException("Invalid style '$value'")
        }
    } ?: 1

    private fun createUniqueId(instructionId: String, command: NotifyCommand) = "I${instructionId}C${command.id}"

    private fun createActionId(commandId: Int?, instructionId: String, source: ActionSource): String {
        val suffix = when (source) {
            ActionSource.NOTIFICATION_DISMISSED -> "D"
            ActionSource.NOTIFICATION_BUTTON_1 -> "B1"
            ActionSource.NOTIFICATION_BUTTON_2 -> "B2"
            ActionSource.NOTIFICATION_BUTTON_3 -> "B3"
            else -> "N"
        }
        // For instruction "42", command 7 and BUTTON_2 the id is "42C7AB2". A click gives "42C7AN"
        // and a dismissal gives "42C7AD".
        return "${instructionId}C${commandId}A${suffix}"
    }

    private fun buildChannel(importance: String?, channelId: String?, channelName: String?): Channel? {
        // Importance text maps case-insensitively to 0–5. Null stays null and any unknown word
        // throws.
        val channelImportance = importance?.uppercase()?.let {
            when (it) {
                "MIN" -> 1
                "LOW" -> 2
                "DEFAULT" -> 3
                "HIGH" -> 4
                "MAX" -> 5
                "NONE" -> 0
                else -> throw IllegalArgumentException("Invalid importance '$importance'")
            }
        }
        // If all three fields are null, no Channel is returned.
        return Channel(channelId, channelName, channelImportance).takeIf {
            it.id != null || it.name != null || it.importance != null
        }
    }

    /**
     * The result's action source and reply are copied. A timestamp in milliseconds is converted,
     * and a missing one falls back to now.
     */
    private fun buildResults(result: AsyncResult): ProcessResult =
        ProcessResult(
            ReturnCode.OK,
            NotifyCommand.Results(
                actionTaken = result.actionSource,
                reply = result.reply,
                actionTimestamp = result.timestamp?.let { dateFromMillis(it) } ?: DateFormatters.now(),
            )
        )

    private suspend fun validateNotificationData(
        notificationData: NotificationData,
    ): ReturnCode {
        // The list holds the click action type, which may be null, followed by each button's type.
        val actions = mutableListOf<ActionType?>()
        actions.add(notificationData.clickAction?.actionType)
        notificationData.buttons?.forEach { actions.add(it.action?.actionType) }
        if (actions.isEmpty()) {
            return ReturnCode.OK
        } else if (actions.none { it == ActionType.VIEW_APPS }) {
            return ReturnCode.OK
        }
        val packages = packageMonitor.getAllPackagesInfo().await()
        // A null package map, or one with no installed apps, gives NOTIFY_EMPTY_APP_LIST.
        val installedApps = packages.packages?.values
            ?.filter { it.isInstalled }
            ?.ifEmpty { null } ?: return ReturnCode.NOTIFY_EMPTY_APP_LIST
        // VIEW_APPS needs at least one installed app whose installer is this app's package (the
        // apps the list shows); otherwise the notification would have nothing to list.
        if (installedApps.none { it.installer == context.packageName }) {
            return ReturnCode.NOTIFY_EMPTY_APP_LIST
        }
        return ReturnCode.OK
    }

    /**
     * Null and any casing of "default" give "default", and any casing of "none" gives "none".
     * Other values are returned unchanged.
     */
    private fun normalizeDefault(value: String?): String? =
        when (value?.lowercase()) {
            null, "default" -> "default"
            "none" -> "none"
            else -> value
        }

    private fun buildButton(
        command: NotifyCommand,
        instructionId: String,
        source: ActionSource,
        data: NotifyCommand.PrefixedActions,
    ): NotificationButton? {
        // A button without text yields null, so it is left out of the list. textColor is parsed
        // before the action data is built.
        var text = data.text ?: return null
        val color = data.textColor?.let { Color.parseColor(it) }
        val actionData = buildActionData(command, instructionId, source, data)
        if (color != null) {
            // The colored text replaces the plain text.
            text.withColor(color)?.let { text = it }
        }
        return NotificationButton(
            text,
            data.secondaryText,
            data.icon,
            actionData
        )
    }

    /**
     * Callers pass the instruction id in the parameter named uniqueId, so button action ids use
     * the instruction id. Buttons keep the order 1, 2, 3 with missing ones skipped, and an empty
     * list becomes null.
     */
    private fun buildButtons(command: NotifyCommand, uniqueId: String) =
        listOfNotNull(
            buildButton(command, uniqueId, ActionSource.NOTIFICATION_BUTTON_1, command.button1Action),
            buildButton(command, uniqueId, ActionSource.NOTIFICATION_BUTTON_2, command.button2Action),
            buildButton(command, uniqueId, ActionSource.NOTIFICATION_BUTTON_3, command.button3Action)
        ).takeIf { it.isNotEmpty() }

    /**
     * A known category is returned in lower case, so "MSG" gives "msg". Null gives null and an
     * unknown category throws.
     */
    private fun validateCategory(category: String?) =
        category?.lowercase()
            ?.takeIf { CATEGORIES.contains(it) }
            ?: category?.let { throw IllegalArgumentException("Invalid category '$category'") }

    /**
     * A branded notification uses the named brand when one is given, otherwise the resolver's
     * default. An unbranded one gets no brand.
     */
    private fun getBrand(branded: Boolean, brand: String?): Brand? {
        return if (branded) {
            if (!brand.isNullOrEmpty()) {
                brandProvider.parseBrand(brand)
            } else {
                brandProvider.resolve()
            }
        } else {
            null
        }
    }

    private fun buildActionData(
        command: NotifyCommand,
        instructionId: String,
        actionSource: ActionSource,
        data: NotifyCommand.PrefixedActions?,
    ): ActionData {
        // An action name that parses to null falls back to ActionType.NONE.
        val actionType = data?.clickAction?.parseEnum(ActionType::class.java)
        // Enabled and package picking default to true when the prefixed data leaves them unset.
        // Persistence follows the command, not the action.
        return ActionData(
            id = createActionId(command.id, instructionId, actionSource),
            type = 2,
            actionType = actionType ?: ActionType.NONE,
            actionSource = actionSource,
            uri = data?.clickUri,
            mimeType = data?.uriMimeType,
            preferredPackage = data?.preferredPackage,
            icon = data?.icon,
            shareTitle = data?.shareTitle,
            shareText = data?.shareText,
            searchString = data?.searchString,
            isEnabled = data?.clickEnabled ?: true,
            launchClass = data?.launchClass,
            launchType = data?.launchType?.parseEnum(LaunchType::class.java),
            launchIdentifier = data?.launchIdentifier,
            instructionId = instructionId,
            commandId = command.id,
            dismissalType = if (actionType == ActionType.POSTPONE) {
                // A POSTPONE action always closes on dismissal and carries the command's
                // postponeDelay. Other actions take their dismissal type from the data and have no
                // delay.
                DismissalType.CLOSE
            } else data?.dismissalType?.parseEnum(DismissalType::class.java),
            postponeDelay = if (actionType == ActionType.POSTPONE) {
                command.postponeDelay
            } else null,
            isPersistent = command.isPersistent ?: false,
            isPickPackage = data?.pickPackage ?: true
        )
    }

    private fun buildNotificationActionData(command: NotifyCommand, instructionId: String) = buildActionData(
        command,
        instructionId,
        ActionSource.NOTIFICATION,
        command.defaultAction,
    )

    /**
     * With no prefixed data, the dismiss action is of type NONE and its id ends in "AD".
     */
    private fun buildDismissedActionData(command: NotifyCommand, instructionId: String) = buildActionData(
        command,
        instructionId,
        ActionSource.NOTIFICATION_DISMISSED,
        null,
        )

    /**
     * The three loads run at the same time as child coroutines. The drawables they return are not
     * used here.
     */
    private suspend fun prefetchPictures(data: NotificationData) = coroutineScope {
        launch {
            prefetchPicture(data.picture)
        }
        launch {
            prefetchPicture(data.smallIcon)
        }
        launch {
            prefetchPicture(data.largeIcon)
        }
    }

    private suspend fun prefetchPicture(image: String?): Drawable? {
        val type = image?.lowercase()
        // The markers "default" and "none" (any case) and null load nothing.
        if (type == "default" || type == "none" || type == null) {
            return null
        } else {
            val imageLoader = Coil.imageLoader(context)
            val result = imageLoader.prefetch(context, image)
            // Failures are logged and become null, so a broken image never stops the notification.
            return when (result) {
                is SuccessResult -> result.drawable
                is ErrorResult -> {
                    Logger.warning(TAG, "Failed to prefetch image=${image}, error=${result.throwable}")
                    null
                }
            }
        }
    }

    companion object {
        private val TAG = Logger.create("NotifyCommandProcessor")
        /**
         * These are the lower-case category names that validateCategory accepts.
         */
        private val CATEGORIES = listOf(
            "call",
            "navigation",
            "msg",
            "email",
            "event",
            "promo",
            "alarm",
            "progress",
            "social",
            "err",
            "transport",
            "sys",
            "service",
            "recommendation",
            "status",
            "reminder")
    }
}
