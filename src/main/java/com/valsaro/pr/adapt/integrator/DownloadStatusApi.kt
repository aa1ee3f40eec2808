/*
 * Looks up the download state of one identifier for the calling package and returns the engine's
 * result as a six-column cursor whose rows are built by toRow.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters
import app.factory.DownloadStatus

internal data object DownloadStatusApi : CursorSource {
  private val COLUMNS = arrayOf(
    "identifier",
    "download_status",
    "total_bytes",
    "complete_bytes",
    "error_code",
    "job_id"
  )
  
  override suspend fun queryCursor(
    engine: IntegratorEngine, callerPackage: String, params: ParsedParameters
  ): ApiResult<DataCursor> {
    val identifier = params.getString("identifier")
    // Null and empty identifiers are both rejected before any engine call.
    if (identifier.isNullOrEmpty()) {
      throw IllegalArgumentException("Wrong identifier, args=$params")
    }
    val result = engine.getDownloadStats(callerPackage, identifier)
    return result.asCursor("status", COLUMNS) { download: DownloadStatus ->
      toRow(identifier, download)
    }
  }
  
  /**
   * The row repeats the requested identifier as its first value, then the status fields in COLUMNS
   * order.
   */
  private fun toRow(identifier: String?, download: DownloadStatus): Array<Any?> = arrayOf(
    identifier,
    download.status,
    download.totalBytes,
    download.completeBytes,
    download.errorCode,
    download.jobId
  )
}
