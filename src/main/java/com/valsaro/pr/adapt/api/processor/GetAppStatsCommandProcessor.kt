/*
 * Returns three usage timestamps per package for a time window, using the same parameter
 * validation, state check and window arithmetic as the last-opened processor. Unlike that
 * processor, it keeps packages whose timestamps are null and copies lastTimeUsed, lastTimeVisible
 * and lastTimeForegroundServiceUsed as they are into AppUsageStats. An empty map is still returned
 * with ReturnCode.OK.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.app.usage.UsageStatsManagerException
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetAppStatsCommand
import com.valsaro.pr.adapt.integrator.UsageStatsQuery
import app.util.date.DateFormatters
import app.util.date.minusDuration
import logging.Logger
import kotlin.time.Duration.Companion.milliseconds

class GetAppStatsCommandProcessor(
    private val usageStatsProvider: UsageStatsQuery
) : CommandProcessor<GetAppStatsCommand> {
    companion object {
        private val TAG = Logger.tag("GetAppStatsCommandProcessor")
    }

    override val commandFactory = ::GetAppStatsCommand

    private fun checkUsageStatsAvailable() {
        // A count of 2 or 4 throws the corresponding GET_APP_STATS error, and any other value
        // passes.
        when (usageStatsProvider.usageStatsCount) {
            2 -> throw ApiException(
                ReturnCode.GET_APP_STATS_API_UNAVAILABLE,
                "Usage stats api unavailable"
            )
            4 -> throw ApiException(
                ReturnCode.GET_APP_STATS_API_DISABLED,
                "Usage stats api disabled by user"
            )
            else -> Unit
        }
    }

    override suspend fun execute(
        command: GetAppStatsCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        // A missing or negative duration becomes null and is rejected below, while a missing or
        // negative start time triggers the now-based window.
        val duration = command.duration?.takeIf { it >= 0 }
        val fromTimestamp = command.startTime?.takeIf { it >= 0 }

        requireNotNull(duration) { "Invalid duration parameter" }
        requireNotNull(command.packageName) { "Invalid package name parameter" }

        checkUsageStatsAvailable()

        // Example: duration 60000 with no start time at time T queries [T-60000, T]. With start
        // time 5000, the window is [5000, 65000].
        val from = if (fromTimestamp != null) {
            fromTimestamp
        } else {
            val now = DateFormatters.currentDate()
            now.minusDuration(duration.milliseconds).time
        }
        val to = duration + from

        Logger.debug(TAG, "Fetching app usage stats for package=${command.packageName} time span=[$from - $to]")

        val appStats = try {
            usageStatsProvider.queryUsageStats(from, to)
                .filterKeys { "all".equals(command.packageName, true) || command.packageName.equals(it, true) }
                .mapValues {
                    // Fields may be null here because nothing filters on them.
                    GetAppStatsCommand.AppUsageStats(
                        it.value.lastTimeUsed,
                        it.value.lastTimeVisible,
                        it.value.lastTimeForegroundServiceUsed
                    )
                }
        } catch (e: UsageStatsManagerException) {
            // Query failures of this type map to GET_APP_STATS_FAILED with the cause attached.
            throw ApiException(ReturnCode.GET_APP_STATS_FAILED, e)
        }

        Logger.debug(TAG, "Fetched ${appStats.size} usage stats")

        return CommandProcessor.ProcessResult(
            ReturnCode.OK,
            GetAppStatsCommand.Results(appStats)
        )
    }
}
