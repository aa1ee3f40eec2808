/*
 * Sends pending-intent creation to the first of three handlers whose supports accepts the action
 * type. If none accepts it, the call fails with UNSUPPORTED_ACTION.
 */
package app.action

import android.app.PendingIntent
import android.content.Intent
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode
import transform.Transformer

class CompositeActionGenerator(
    intentActionGenerator: IntentActionGenerator,
    launchActionGenerator: LaunchActionHandler,
    internalActionGenerator: ViewAppsActionHandler,
) {

  /**
   * List order decides which handler wins when more than one supports a type.
   */
  private val generators = listOf(
      intentActionGenerator,
      launchActionGenerator,
      internalActionGenerator)

  @Throws(UnsupportedActionException::class)
  fun createPendingIntent(
      actionData: ActionData,
      transformer: Transformer<Intent, Intent>
      = Transformer { it }
  ): PendingIntent {
    // A null action type throws IllegalArgumentException before any handler is asked.
    val actionType =
        requireNotNull(actionData.actionType)

    return generators
        .find { it.supports(actionType) }
    ?.run {
      createPendingIntent(actionData, transformer)
    } ?: throw UnsupportedActionException(
        ReturnCode.UNSUPPORTED_ACTION,
        "Action $actionType not supported")
  }

}
