/*
 * Returns usage timestamps for one package over a time window taken from the arguments. Each
 * UsageStats2 entry becomes one row with the package name and its last-used, last-visible and last
 * foreground-service times.
 */
package com.valsaro.pr.adapt.integrator

import app.usage.UsageStats2
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.utils.ParsedParameters

internal data object UsageStatsApi : CursorSource {

    private val keys = arrayOf(
        "package_name",
        "last_used",
        "last_time_visible",
        "last_time_foreground_service_used",
    )

    private fun toRow(it: UsageStats2) = arrayOf<Any?>(
        it.packageName,
        it.lastTimeUsed,
        it.lastTimeVisible,
        it.lastTimeForegroundServiceUsed,
    )

    override suspend fun queryCursor(engine: IntegratorEngine, caller: String, args: ParsedParameters): ApiResult<DataCursor> {
        // A missing or empty package_name raises IllegalArgumentException, as does a missing
        // duration; the provider reports both as INVALID_PARAM.
        val stats = args.getString("package_name")
        if (stats.isNullOrEmpty()) {
            throw IllegalArgumentException("Wrong package, args=$args:")
        }

        val duration = args.getLong("duration")
        if (duration == null) {
            throw IllegalArgumentException("Wrong duration, args=$args")
        }

        // Without start_time the window ends now. For example, with now at 10000000 and a duration
        // of 3600000, the start is 6400000.
        val startTime = args.getLong("start_time") ?: (DateFormatters.nowMillis() - duration)

        return engine.getUsageStats(caller, stats, startTime, duration).asListCursor("stats_count", keys, ::toRow)
    }
}
