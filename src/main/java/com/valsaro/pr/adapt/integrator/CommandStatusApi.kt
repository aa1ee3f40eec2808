/*
 * Answers a cursor query by fetching the command statuses for the calling package from the engine
 * and turning each CommandProgress into one row of five columns through asListCursor.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object CommandStatusApi : CursorSource {
  private val COLUMNS = arrayOf(
    "instruction_id",
    "command_id",
    "command_name",
    "command_identifier",
    "command_parameters"
  )
  
  override suspend fun queryCursor(
    engine: IntegratorEngine, callerPackage: String, params: ParsedParameters
  ): ApiResult<DataCursor> {
    val result = engine.getCommandStatuses(callerPackage)
    return asListCursor(result, "stats_count", COLUMNS) { progress: CommandProgress ->
      toRow(progress)
    }
  }
  
  /**
   * Values follow COLUMNS order; parameters become text through toString, or null when absent.
   */
  private fun toRow(progress: CommandProgress): Array<Any?> =
    arrayOf(
      progress.instructionId,
      progress.commandId,
      progress.commandName,
      progress.identifier,
      progress.parameters?.toString(),
    )
}
