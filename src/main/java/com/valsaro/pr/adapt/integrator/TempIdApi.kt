/*
 * Answers the temp_id query by fetching an id for the calling package from the engine and wrapping
 * it as a cursor; arguments are ignored.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object TempIdApi : CursorSource {
    private val keys = arrayOf("temp_id")

    override suspend fun queryCursor(engine: IntegratorEngine, caller: String, args: ParsedParameters): ApiResult<DataCursor> {
        return engine.getTempId(caller).asCursor("temp_id", keys)
    }
}
