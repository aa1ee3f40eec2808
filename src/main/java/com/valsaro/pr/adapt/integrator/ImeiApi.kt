/*
 * Returns the engine's imei result for the calling package as a one-column get_imei cursor; query
 * parameters are ignored.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters

/**
 * Api to get imei.
 */
internal data object ImeiApi : CursorSource {
  private val COLUMNS = arrayOf("get_imei")
  
  override suspend fun queryCursor(
    engine: IntegratorEngine, callerPackage: String, params: ParsedParameters
  ): ApiResult<DataCursor> {
    val result = engine.getImei(callerPackage)
    return result.asCursor("imei", COLUMNS)
  }
}
