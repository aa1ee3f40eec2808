package app.action

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.PendingIntentCompat

import transform.Transformer
import app.factory.service.UriMapper

import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.appmanager.gui.AppListActivity
import com.valsaro.pr.adapt.utils.NotificationIdGenerator

/**
 * This class creates the pending intent which will be used
 * when the user clicks on the notification
 *
 * @param context the application context
 * @param parser the utility which provides a set of methods which derive URIs from incoming messages.
 * @param sequence the utility which provides request codes
 */
class ViewAppsActionHandler(private val context: Context,
                            private val parser: UriMapper,
                            private val sequence: NotificationIdGenerator) : ActionHandler {

    /**
     * Builds a fresh PendingIntent for each notification. The transformer is not applied here, so
     * the app list intent is used as built.
     */
    @Throws(UnsupportedActionException::class)
    override fun createPendingIntent(actionData: ActionData, transformer: Transformer<Intent, Intent>): PendingIntent {
        val messageId = actionData.notificationId
        val uri = parser.toUri(actionData.uri)

        val targetIntent = AppListActivity.createIntent(context, uri, messageId)

        // A new request code per call keeps each notification's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of another notification's intent.
        return PendingIntentCompat.getActivity(
            context,
            sequence.nextRequestCode(),
            targetIntent,
            PendingIntent.FLAG_UPDATE_CURRENT,
            false
        ) ?: throw UnsupportedActionException(ReturnCode.LAUNCH_FAILED, "Failed to create app list intent")
    }

    /**
     * Only VIEW_APPS actions are routed to this handler.
     */
    override fun supports(actionType: ActionType): Boolean = actionType == ActionType.VIEW_APPS
}
