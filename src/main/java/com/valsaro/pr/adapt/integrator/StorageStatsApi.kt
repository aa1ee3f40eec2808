/*
 * Returns storage figures for a list of packages. The packages argument must be non-empty, and
 * each package's stats become one row holding the name plus app, data and cache byte counts.
 */
package com.valsaro.pr.adapt.integrator

import usage.EngineStats
import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object StorageStatsApi : CursorSource {

    private val keys = arrayOf("package_name", "app_bytes", "data_bytes", "cache_bytes")

    private fun toRow(it: Pair<String, EngineStats>) = arrayOf<Any?>(it.first, it.second.appBytes, it.second.dataBytes, it.second.cacheBytes)

    override suspend fun queryCursor(engine: IntegratorEngine,caller: String,  args: ParsedParameters): ApiResult<DataCursor> {
        // An empty list raises IllegalArgumentException, which the provider reports as
        // INVALID_PARAM.
        val ps = args.getList("packages")
        if (ps.isEmpty()) {
            throw IllegalArgumentException("Wrong packages, args=$args")
        }

        return engine.getStorageStats(caller, ps).asMapCursor("stats_count", keys, ::toRow)
    }
}
