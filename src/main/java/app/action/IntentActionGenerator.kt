/*
 * Builds activity PendingIntents from action data. A new-task intent gets its action from the type
 * table, or from the caller's custom name. It then gets URI, type and query parameters through the
 * UriMapper, plus an optional preferred package. resolveIntent then pins it to one activity or
 * wraps it in a chooser. After the transformer runs, the result becomes a one-shot PendingIntent
 * with a request code from the sequence.
 */
package app.action

import android.Manifest
import android.app.PendingIntent
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcelable
import app.android.permission.hasAccess
import app.factory.service.UriMapper
import app.notification.ActivityOptionsCompat
import app.services.AppServices
import app.services.IntentDumper
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.utils.NotificationIdGenerator
import logging.Logger
import transform.Transformer

/**
 * Generates [Intent] sourced pending intents from [ActionData].
 */
class IntentActionGenerator(
    private val context: Context,
    private val parser: UriMapper,
    private val sequence: NotificationIdGenerator,
) : ActionHandler {

  private companion object {

    private val TAG = Logger.tag("IntentActionGenerator")

    /**
     * The keys alone define supports. CUSTOM maps to "" only to mark it supported, because
     * applyAction sets the caller's name instead.
     */
    private val ACTION_BY_TYPE = mapOf(
        ActionType.ATTACH_DATA to Intent.ACTION_ATTACH_DATA,
        ActionType.CALL to Intent.ACTION_CALL,
        ActionType.DELETE to Intent.ACTION_DELETE,
        ActionType.DIAL to Intent.ACTION_DIAL,
        ActionType.EDIT to Intent.ACTION_EDIT,
        ActionType.MAIN to Intent.ACTION_MAIN,
        ActionType.SEND to Intent.ACTION_SEND,
        ActionType.SENDTO to Intent.ACTION_SENDTO,
        ActionType.SEARCH to Intent.ACTION_SEARCH,
        ActionType.VIEW to Intent.ACTION_VIEW,
        ActionType.WEB_SEARCH to Intent.ACTION_WEB_SEARCH,
        ActionType.INSERT to Intent.ACTION_INSERT,
        ActionType.CUSTOM to "",
    )

  }

  /**
   * Default resolution with no flags. Returns null when no activity matches.
   */
  private fun findComponent(
      intent: Intent): ComponentName? {
    return AppServices.getPackageManagerCompat(context)
        .resolveActivity(intent, 0L)
        ?.let {
          ComponentName(it.activityInfo.packageName, it.activityInfo.name)
        }
  }

  /**
   * Makes one explicit intent per default-matching activity, each filled in from the original. The
   * first one hosts the chooser, and the whole list, the first included, goes into
   * EXTRA_INITIAL_INTENTS. Returns null if nothing matches.
   */
  private fun createChooser(intent: Intent): Intent? {
    val packageManager =
        AppServices.getPackageManagerCompat(context)
    val chooserItems = packageManager
        .queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY.toLong())
        .orEmpty()
        .map { Intent().apply {
          setComponent(ComponentName(
              it.activityInfo.packageName, it.activityInfo.name))
          fillIn(intent, 0)
        }}.toMutableList()

    return if (chooserItems.isNotEmpty()) {
      // Add first app to 'host' the extra intents, add it first.
      Intent.createChooser(chooserItems.first(), null)
          .apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS,
                chooserItems.toTypedArray<Parcelable>())
          }
    } else null
  }

  /**
   * Only intents with no package that are not CALL or DIAL take the pick-or-chooser path. For
   * example, a VIEW intent with pickPackage true is pinned to the first matching activity.
   * Package-bound, CALL and DIAL intents go straight to resolveComponent.
   */
  private fun resolveIntent(
      intent: Intent,
      pickPackage: Boolean
  ) : Intent {
    val action = intent.action
    // A null action compares unequal to both, so it counts as neither.
    val callOrDial = action.equals(Intent.ACTION_CALL, ignoreCase = true) ||
        action.equals(Intent.ACTION_DIAL, ignoreCase = true)

    return when {
      intent.`package`.isNullOrEmpty()
          && !callOrDial -> {
        if (pickPackage &&
            pickPackage(intent)) {
          return intent // Already updated.
        }
        Logger.debug(TAG, "Creating chooser intent for: ${
          IntentDumper.describeIntent(intent)}")

        val chooserIntent = createChooser(intent)
        if (chooserIntent != null) {
          Logger.debug(TAG, "ChooserIntent: ${
            IntentDumper.describeIntent(intent)}"
          )
          chooserIntent
        } else {
          Logger.warn(TAG, "Chooser intent is NULL!")
          // resolveComponent throws when nothing resolves, so this fallback only returns an intent
          // that has a component.
          resolveComponent(intent)
          intent
        }
      }
      else -> {
        resolveComponent(intent)
        intent
      }
    }
  }

  /**
   * The checks run in order: the type is supported, then CALL has permission, then CUSTOM has a
   * name. Only after all three does it set the action.
   */
  private fun applyAction(type: ActionType,
      actionName: String?, intent: Intent) {
    // There are some special cases and security based exceptions:
    if (!supports(type)) {
      throw UnsupportedActionException(
          ReturnCode.UNSUPPORTED_ACTION, "Action: $type is not supported")
    }
    // DIAL needs no permission here; only CALL requires CALL_PHONE.
    if (type == ActionType.CALL &&
        !context.hasAccess(Manifest.permission.CALL_PHONE)
    ) {
      throw UnsupportedActionException(
          ReturnCode.FAILED_NO_CALL_PHONE_PERMISSION,
          "Action: $type is not supported due to missing permissions")
    }
    if (type == ActionType.CUSTOM &&
        actionName.isNullOrEmpty()) {
      throw UnsupportedActionException(ReturnCode.UNSUPPORTED_ACTION,
          "$type action name not provided")
    }

    if (type == ActionType.CUSTOM) {
      // For custom the user provides action name
      intent.action = actionName
    } else {
      intent.action = ACTION_BY_TYPE[type]
    }
  }

  /**
   * Data and type come from the mapped URI before any query parameters are added. The extended URI
   * goes only to parser.dispatch along with the intent.
   */
  private fun applyActionData(
      data: ActionData,
      intent: Intent
  ) {
    var uri = parser.toUri(
        data.uri)

    setDataAndType(intent, uri, data.mimeType)

    if (!data.searchString.isNullOrEmpty()) {
      uri = uri.buildUpon().appendQueryParameter(
          SearchManager.QUERY, data.searchString).build()
    }

    if (!data.shareText.isNullOrEmpty()) {
      // The plain and HTML forms of the share text are appended under separate keys.
      uri = uri.buildUpon().appendQueryParameter(
          "EXTRA_SHARE_CONTENT", data.shareText.plainText).appendQueryParameter(
          "EXTRA_SHARE_CONTENT_HTML", data.shareText.html).build()
    }

    if (!data.shareTitle.isNullOrEmpty()) {
      uri = uri.buildUpon().appendQueryParameter(
          "EXTRA_SHARE_TITLE", data.shareTitle).build()
    }

    parser.dispatch(uri, intent)
  }

  /**
   * Takes the first default-matching activity and sets both its component and its package. Returns
   * false when the query gives no match.
   */
  private fun pickPackage(intent: Intent) : Boolean {
    val list = AppServices.getPackageManagerCompat(context)
        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY.toLong())
    if (!list.isNullOrEmpty()) {
      list[0].activityInfo.let {
        intent.component =
            ComponentName(it.packageName, it.name)
        intent.`package` =
            list[0].activityInfo.packageName
      }
      return true
    }
    Logger.warn(TAG, "Failed to pick package, no matching")
    return false
  }

  /**
   * Throws a bare UnsupportedActionException when no activity resolves.
   */
  private fun resolveComponent(intent: Intent) {
    findComponent(intent)?.run {
      intent.setPackage(null) // Reset to allow overriding component.
      intent.component = this
      Logger.debug(TAG, "Resolved component: ${flattenToString()}")
    } ?: run {
      Logger.error(TAG, "Unable to resolve component for action: ${intent.action}")
      throw UnsupportedActionException() // No user specific error exists.
    }
  }

  /**
   * Null or empty does nothing. A package that resolves stays set, which later sends resolveIntent
   * past the chooser. One that does not resolve is cleared.
   */
  private fun applyPreferredPackage(
      intent: Intent,
      preferredPackage: String?)
  {
    if (!preferredPackage.isNullOrEmpty()) {
      Logger.debug(TAG, "Preferred package: $preferredPackage")
      intent.`package` = preferredPackage
      // Reset package when it can't be resolved.
      AppServices.getPackageManagerCompat(context)
          .resolveActivity(intent, 0L)
      ?: run {
        Logger.error(TAG, "Preferred package is unavailable")
        intent.setPackage(null)
      }
    }
  }

  /**
   * Order matters. The preferred package must be set before resolveIntent, because it decides
   * which branch runs. The transformer's return value is ignored, so it must change the target in
   * place.
   */
  @Throws(UnsupportedActionException::class)
  override fun createPendingIntent(actionData: ActionData,
      transformer: Transformer<Intent, Intent>
  ): PendingIntent {
    val actionType =
        requireNotNull(actionData.actionType)

    val intent = Intent().apply {
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          or Intent.FLAG_GRANT_READ_URI_PERMISSION)
          applyAction(actionType,
              actionData.actionName, this)
      applyActionData(actionData, this)
      applyPreferredPackage(this,
          actionData.preferredPackage)
    }
    val target =
        resolveIntent(intent, actionData.isPickPackage)
    transformer.apply(target)

    val activityOptions = ActivityOptionsCompat.makeBasic()
        .setPendingIntentStartMode(
            ActivityOptionsCompat.PENDING_INTENT_MODE_SUPPORTED
        ).toBundle()

    // The request code comes from the sequence. PendingIntents with different request codes are
    // not treated as the same.
    return PendingIntent.getActivity(context,
        sequence.nextRequestCode(), target,
        flagsFor(actionType) or
            PendingIntent.FLAG_ONE_SHOT,
        activityOptions)
  }

  /**
   * True for exactly the 13 table keys.
   */
  override fun supports(actionType: ActionType): Boolean {
    return actionType in ACTION_BY_TYPE
  }

}
