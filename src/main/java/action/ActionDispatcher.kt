/*
 * Routes each ActionData to one of three handlers, chosen by its numeric type, and forwards intent
 * creation, execution or handling to that handler. All three entry points use the same lookup, so
 * an unknown type fails with UNSUPPORTED_ACTION before any handler runs.
 */
package action

import android.app.PendingIntent
import app.action.handler.ActionHandler
import app.action.handler.BasicActionHandler
import app.action.handler.InstallationActionHandler
import app.action.handler.NotificationActionHandler
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode

open class ActionDispatcher(
    notificationActionHandler: NotificationActionHandler,
    dialogActionHandler: BasicActionHandler,
    installationActionHandler: InstallationActionHandler
) {
    // Keyed by ActionData.type
    private val handlers: Map<Int, ActionHandler> = mapOf(
        1 to dialogActionHandler,
        2 to notificationActionHandler,
        3 to installationActionHandler
    )

    /**
     * The lookup throws rather than returning null, so callers never see a missing handler; a type
     * with no entry, such as 4, fails here.
     */
    @Throws(UnsupportedActionException::class)
    private fun findHandler(type: Int) =
        handlers[type] ?: throw UnsupportedActionException(
            ReturnCode.UNSUPPORTED_ACTION,
            "Unsupported action data type $type"
        )

    @Throws(UnsupportedActionException::class)
    open fun getIntent(actionData: ActionData): PendingIntent {
        // A null type becomes -1, which has no entry, so it fails like any unknown type.
        return findHandler(actionData.type ?: -1).createPendingIntent(actionData)
    }

    @Throws(UnsupportedActionException::class, PendingIntent.CanceledException::class)
    open fun execute(actionData: ActionData): Boolean {
        return findHandler(actionData.type ?: -1).execute(actionData)
    }

    @Throws(UnsupportedActionException::class)
    open fun handle(actionData: ActionData) {
        return findHandler(actionData.type ?: -1).handle(actionData)
    }
}
