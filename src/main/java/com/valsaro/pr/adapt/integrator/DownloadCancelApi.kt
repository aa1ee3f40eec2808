/*
 * Cancels the download with the given job_id for the calling package and returns the engine's
 * result through asLabelCursor.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object DownloadCancelApi : CursorSource {
  
  override suspend fun queryCursor(
    engine: IntegratorEngine, callerPackage: String, params: ParsedParameters
  ): ApiResult<DataCursor> {
    // A null job_id throws before the engine is reached.
    val jobId = params.getLong("job_id")
      ?: throw IllegalArgumentException("Wrong job Id, args=$params")
    
    val result = engine.cancelDownload(callerPackage, jobId)
    return asLabelCursor(result, "cancelled")
  }
}
