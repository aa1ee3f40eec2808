/*
 * Answers the msisdn query by fetching the value for the calling package from the engine and
 * turning the result into a cursor; request arguments are ignored.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object MsisdnApi : CursorSource {

    private val keys = arrayOf("get_msisdn")

    override suspend fun queryCursor(engine: IntegratorEngine, caller: String, args: ParsedParameters): ApiResult<DataCursor> =
        engine.getMsisdn(caller)
            .asCursor("msisdn", keys)
}
