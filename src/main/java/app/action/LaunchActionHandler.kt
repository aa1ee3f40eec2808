package app.action

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.app.PendingIntentCompat

import app.services.AppServices
import app.services.PendingIntentFactory
import app.notification.ActivityOptionsCompat as LaunchOptions
import transform.Transformer
import app.factory.service.UriMapper

import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.LaunchType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.utils.NotificationIdGenerator

/**
 * This class creates the pending intent which will be used
 * when the user clicks on the notification
 *
 * @param context the application context
 * @param parser the utility which provides a set of methods which derive URIs from incoming messages.
 * @param sequence the utility which provides request codes
 */
class LaunchActionHandler(private val context: Context,
                          private val parser: UriMapper,
                          private val sequence: NotificationIdGenerator) : ActionHandler {
    /**
     * Verifies the target activity for validity.
     *
     * @param packageName package of the activity to launch
     * @param className launch activity
     *
     * @return either launch activity in the target application or the
     * activity specified by [className]
     *
     * @throws UnsupportedActionException launch activity or application is missing
     */
    private fun resolveActivity(packageName: String?, className: String?): Intent {

        // A package is always required; without a class name the package's launch activity is used
        // instead.
        if (packageName.isNullOrEmpty()) {
            throw UnsupportedActionException(ReturnCode.INVALID_PARAMETERS, "Missing activity identifiers")
        }

        if (className.isNullOrEmpty()) {
            // Returns null when the package is not installed or has no launchable activity, which
            // becomes LAUNCH_NO_MATCH.
            return AppServices.getPackageManagerCompat(context).getLaunchIntent(packageName)
            // missing launchable activity in the target application?
                ?: throw UnsupportedActionException(
                    ReturnCode.LAUNCH_NO_MATCH, "Package or launch activity missing in package: $packageName")
        } else {
            // An explicit component lets the activity be checked for existence before a
            // notification is built for it.
            val intent = Intent().apply {
                component = ComponentName(packageName, className)
            }

            // The intent is returned only when the component resolves, so a missing activity fails
            // now rather than when the user taps.
            return AppServices.getPackageManagerCompat(context).resolveActivity(intent, 0)
            // missing target activity?
                ?.let { intent }
                ?: throw UnsupportedActionException(ReturnCode.LAUNCH_NO_MATCH, "Missing target activity=${intent.component}")
        }
    }
    /**
     * Verifies the target service for validity.
     *
     * @param packageName package of the service to launch
     * @param className service class
     *
     * @return the service intent to start
     *
     * @throws UnsupportedActionException one the identifier is missing or service
     * is not found in the target application
     */
    private fun resolveService(packageName: String?, className: String?): Intent {

        // A service has no default entry point, so both the package and the class must be given.
        if (packageName.isNullOrEmpty() || className.isNullOrEmpty()) {
            throw UnsupportedActionException(ReturnCode.INVALID_PARAMETERS, "Missing service identifiers")
        }

        val intent = Intent().apply {
            component = ComponentName(packageName, className)
        }

        // A null or empty result both mean the service is absent and raise LAUNCH_NO_MATCH.
        return AppServices.getPackageManagerCompat(context).queryIntentServices(intent, 0)
            // missing target service?
            ?.takeIf { it.isNotEmpty() }
            ?.let { intent }
            ?: throw UnsupportedActionException(ReturnCode.LAUNCH_NO_MATCH, "Missing target service=${intent.component}")
    }

    /**
     * Updates target [intent] according to [ActionData] specifications.
     *
     * @param actionData The payload which created the action which initiated intent.
     */
    private fun applyActionData(actionData: ActionData, intent: Intent) {
        // parses URI in the original payload object
        val uri = parser.toUri(actionData.uri)
        // copy data and mime type into the intent
        setDataAndType(intent, uri, actionData.mimeType)
    }

    /**
     * Throws UnsupportedActionException for a missing or unknown launch type, an unresolvable
     * target, or a null PendingIntent.
     */
    @Throws(UnsupportedActionException::class)
    override fun createPendingIntent(actionData: ActionData, transformer: Transformer<Intent, Intent>): PendingIntent {
        // A null launch type is treated as UNDEFINED and so falls to the unsupported branch.
        val launchType = actionData.launchType ?: LaunchType.UNDEFINED
        val pendingIntent = when (launchType) {
            LaunchType.SERVICE -> {
                val launchIntent = resolveService(actionData.launchIdentifier, actionData.launchClass)
                    .apply { applyActionData(actionData, this) }

                // The transformer runs after the URI and MIME type are set, so it sees and may
                // replace them. FLAG_IMMUTABLE stops the sender from filling in this intent later.
                PendingIntentFactory.createPendingService(context, sequence.nextRequestCode(),
                    transformer.apply(launchIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }

            LaunchType.ACTIVITY -> {
                val targetIntent = resolveActivity(actionData.launchIdentifier, actionData.launchClass)
                    .apply { applyActionData(actionData, this) }

                // These options are passed with the PendingIntent so the activity start is allowed
                // under the PENDING_INTENT_MODE_SUPPORTED start mode.
                val bundle = LaunchOptions.makeBasic()
                    .setPendingIntentStartMode(LaunchOptions.PENDING_INTENT_MODE_SUPPORTED)
                    .toBundle()

                // The last argument, false, requests an immutable PendingIntent.
                PendingIntentCompat.getActivity(
                    context,
                    sequence.nextRequestCode(),
                    transformer.apply(targetIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    bundle,
                    false
                )
            }

            else -> throw UnsupportedActionException(ReturnCode.UNSUPPORTED_LAUNCH_TYPE, "Undefined launch type")
        }

        // A null from either factory call is reported as LAUNCH_FAILED.
        return pendingIntent
            // no pending intent, reasons unknown
            ?: throw UnsupportedActionException(ReturnCode.LAUNCH_FAILED, "Failed to create target intent")
    }

    /**
     * Only LAUNCH actions are handled here.
     */
    override fun supports(actionType: ActionType): Boolean = actionType == ActionType.LAUNCH
}
