/*
 * Defines how an action handler turns action data into a launchable PendingIntent. Implementations
 * report through supports which action types they serve, and build the intent in
 * createPendingIntent. Two shared defaults help them: flagsFor picks the mutability flag, and
 * setDataAndType fills an intent's data and type.
 */
package app.action

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import app.notification.PendingIntentFlags
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.UnsupportedActionException
import transform.Transformer

/**
 * Handles a certain type of an action.
 */
interface ActionHandler {

  @Throws(UnsupportedActionException::class)
  fun createPendingIntent(
      actionData: ActionData,
      transformer: Transformer<Intent, Intent>): PendingIntent

  fun supports(actionType: ActionType): Boolean

  // Only replies get a mutable pending intent.
  fun flagsFor(
      actionType: ActionType): Int =
      if (actionType == ActionType.REPLY) {
        PendingIntentFlags.MUTABLE_FLAG
      } else {
        PendingIntent.FLAG_IMMUTABLE
      }

  /**
   * The branch depends on what is present. With only a type, only the type is set. With only a
   * URI, only the data is set. With both, both are set, normalized. With neither, nothing is set.
   * Absence means the shared Uri.EMPTY instance, since === compares identity.
   */
  fun setDataAndType(
      intent: Intent,
      contentUri: Uri,
      mimeType: String?) {
    if (contentUri === Uri.EMPTY &&
        !mimeType.isNullOrEmpty()) {
      intent.setTypeAndNormalize(mimeType)
    } else if (
      contentUri !== Uri.EMPTY
          && mimeType.isNullOrEmpty()
    ) {
      intent.data = contentUri
    } else if (
      contentUri !== Uri.EMPTY
          && !mimeType.isNullOrEmpty()
    ) {
      intent.setDataAndTypeAndNormalize(contentUri, mimeType)
    }
    // The read grant is added on every path, even when no data was set.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  }
}
