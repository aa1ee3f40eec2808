/*
 * Returns the engine's gid1 result for the calling package as a one-column get_gid1 cursor; query
 * parameters are ignored.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters

/**
 * Api to get gid1.
 */
internal data object Gid1Api : CursorSource {
  private val COLUMNS = arrayOf("get_gid1")
  
  override suspend fun queryCursor(
    engine: IntegratorEngine, callerPackage: String, params: ParsedParameters
  ): ApiResult<DataCursor> {
    val result = engine.getGid1(callerPackage)
    return result.asCursor("gid1", COLUMNS)
  }
}
