/*
 * Handles taps and inline replies on notification buttons. The action arrives as JSON in the
 * broadcast intent and is passed to the notification engine. It then either flips a pin button or
 * runs through the action dispatcher, with its result queued for the originating instruction.
 * Companion helpers build the outgoing intent and bundle under the same extra keys that onReceive
 * and readNotificationData read back. Dependencies are injected at the start of onReceive, so the
 * lateinit fields are usable only after that call. PIN and UNPIN actions never reach the
 * dispatcher; every other type, including a missing type, does.
 */
package com.valsaro.pr.adapt.action.receivers

import action.ActionDispatcher
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import androidx.core.app.RemoteInput
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.instruction.CommandResultRequest
import com.valsaro.pr.adapt.data.instruction.ProcessingManager
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.notification.NotificationButton
import com.valsaro.pr.adapt.notification.NotificationData
import com.valsaro.pr.adapt.utils.BundleJson
import app.di5.ComponentHolder
import app.factory2.NotificationEngine
import app.logging.EventLog
import app.services.IntentDumper
import javax.inject.Inject
import logging.Logger
import app.async.result.AsyncResult
import app.util.date.DateFormatters as TimeUtils

class NotificationActionReceiver : BroadcastReceiver() {

    @Inject
    lateinit var notificationEngine: NotificationEngine
    @Inject
    lateinit var processingManager: ProcessingManager
    @Inject
    lateinit var actionProcessor: ActionDispatcher

    companion object {
        private val TAG = Logger.tag("NotificationActionReceiver")

        /**
         * Serializes the action with its runtime class under ACTION_DATA; parseActionData reads
         * the same key back as ActionData.
         */
        fun createActionIntent(context: Context, actionData: ActionData): Intent =
            Intent(context, NotificationActionReceiver::class.java).apply {
                BundleJson.putJsonIntentExtra(this, "ACTION_DATA", actionData, actionData::class.java)
            }

        fun createNotificationBundle(data: NotificationData): Bundle =
            Bundle().apply {
                BundleJson.putJsonBundleExtra(
                    this,
                    "NOTIFICATION_DATA",
                    data,
                    data::class.java
                )
            }

        /**
         * Any exception while reading is logged and turned into null, so callers get null instead
         * of a failure.
         */
        fun readNotificationData(extras: Bundle): NotificationData? =
            try {
                BundleJson.getJsonBundleExtra(extras, "NOTIFICATION_DATA", NotificationData::class.java, null)
            } catch (e: Exception) {
                Logger.warn(TAG, "Failed to read notification data, reason=$e")
                null
            }

        /**
         * Null when the intent carries no extras; parse failures are not caught here and fall
         * through to the catch in onReceive.
         */
        private fun parseActionData(intent: Intent): ActionData? =
            intent.extras?.let { extras ->
                BundleJson.getJsonBundleExtra(extras, "ACTION_DATA", ActionData::class.java, null)
            }
    }

    /**
     * Returns OK whether execute reports true or false; the boolean only decides whether a start
     * message is logged. An UnsupportedActionException keeps its own error code, and any other
     * exception becomes NOTIFY_ACTION_FAILED.
     */
    private fun processAction(actionData: ActionData): ReturnCode =
        try {
            if (actionProcessor.execute(actionData)) {
                Logger.info(TAG, "Notification action started")
            }
            ReturnCode.OK
        } catch (e: UnsupportedActionException) {
            Logger.severe(TAG, "Notification action failed: ", e)
            e.errorCode
        } catch (e: Exception) {
            Logger.severe(TAG, "Notification action failed: ", e)
            ReturnCode.NOTIFY_ACTION_FAILED
        }

    private fun dispatchAction(
        actionData: ActionData,
        notificationData: NotificationData?,
        replyText: String?
    ) {
        // A null action type is treated as NONE and therefore goes to reportActionResult.
        when (actionData.actionType ?: ActionType.NONE) {
            ActionType.PIN,
            ActionType.UNPIN -> {
                togglePinnedButton(notificationData, actionData)
            }
            else -> reportActionResult(actionData, replyText)
        }
    }

    private fun reportActionResult(
        actionData: ActionData,
        replyText: String?
    ) {
        // The action runs even without an instruction id; only the reporting of its result depends
        // on one.
        val returnCode = processAction(actionData)
        if (!actionData.instructionId.isNullOrEmpty()) {
            // The same code fills both resultCode and actionResult; replyText is the Base64 form
            // from getInlineReplyText, or null.
            val result = AsyncResult(
                reply = replyText,
                actionSource = actionData.actionSource,
                resultCode = returnCode,
                actionResult = returnCode,
                timestamp = TimeUtils.nowMillis()
            )
            processingManager.enqueue(
                CommandResultRequest(
                    instructionId = actionData.instructionId,
                    isSyncOnMissing = true,
                    commandId = actionData.commandId,
                    commandResult = result
                )
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Must run before any field is used, since the lateinit dependencies stay unset until the
        // component injects them.
        injectDeps()
        val tag = TAG
        Logger.info(tag, "Received notification action=", IntentDumper.describeIntent(intent))
        // Any Exception after this point, including JSON parsing failures, is logged here rather
        // than propagated out of the receiver.
        try {
            val actionData = parseActionData(intent)
            if (actionData == null) {
                Logger.warn(tag, "Missing action data parameter")
                return
            }
            logActionEvent(actionData)
            val replyText = getInlineReplyText(intent)
            // The notification data returned by the engine is what togglePinnedButton rewrites;
            // when it is null, a pin toggle stops with a warning.
            val notification = notificationEngine.handleAction(actionData)
            dispatchAction(actionData, notification, replyText)
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to process notification action data, reason=", e)
        }
    }

    private fun togglePinnedButton(notificationData: NotificationData?, actionData: ActionData) {
        // Gives up unless the notification has buttons and the action carries an id to match
        // against.
        val buttons = notificationData?.buttons
        if (buttons == null || actionData.id.isNullOrEmpty()) {
            Logger.warn(TAG, "No proper acton button found")
            return
        }
        if (buttons.none { it.action?.id == actionData.id }) {
            Logger.warn(TAG, "No acton button found with id=${actionData.id}")
            return
        }
        val buttonsCopy = ArrayList<NotificationButton>(buttons.size)
        buttons.forEach { button ->
            var buttonData = button
            if (button.action?.id == actionData.id) {
                // Each matching button flips its own type: PIN becomes UNPIN, and any other type
                // becomes PIN.
                val actionType = when (button.action!!.actionType) {
                    ActionType.PIN -> ActionType.UNPIN
                    else -> ActionType.PIN
                }
                // Texts swap so the label follows the new state. For example, a button with text
                // "Pin", secondary "Unpin" and type PIN becomes text "Unpin", secondary "Pin" and
                // type UNPIN. chooseText keeps the old primary text when there is no non-empty
                // secondary text.
                buttonData = button.copy(
                    text = chooseText(button.text, button.secondaryText),
                    secondaryText = button.text,
                    action = button.action!!.copy(actionType = actionType)
                )
            }
            buttonsCopy.add(buttonData)
        }
        // Persistence follows the action just taken: a PIN action makes the notification
        // persistent, and any other type makes it non-persistent.
        val updatedNotificationData = notificationData.copy(
            isPersistent = actionData.actionType == ActionType.PIN,
            buttons = buttonsCopy
        )
        try {
            // The rebuilt notification is redisplayed under the same id. Only
            // UnsupportedActionException is caught here; other exceptions reach the catch in
            // onReceive.
            notificationEngine.display(actionData.notificationId, updatedNotificationData)
        } catch (e: UnsupportedActionException) {
            Logger.error(TAG, "Notification pin action failed: ", e)
        }
    }

    private fun injectDeps() {
        ComponentHolder.rootComponent.injectNotificationActionReceiver(this)
    }

    private fun getInlineReplyText(intent: Intent): String? {
        // Results exist only when the user typed an inline reply. Null or empty text yields null;
        // otherwise the Base64 of the text's UTF-8 bytes is returned, without line breaks.
        val bundle = RemoteInput.getResultsFromIntent(intent)
        val replyText = bundle?.getCharSequence(
            "NOTIFICATION_INPUT_KEY"
        )
        return if (replyText.isNullOrEmpty()) {
            null
        } else
            Base64.encodeToString(replyText.toString().toByteArray(), Base64.NO_WRAP)
    }

    private fun logActionEvent(data: ActionData) {
        EventLog.log("ON_NOTIFICATION_ACTION", data)
    }

    private fun chooseText(primary: NotificationText?, secondary: NotificationText?) : NotificationText? =
        if (secondary?.isEmpty() != false)
            primary
        else
            secondary
}
