/*
 * Reports when apps were last used within a time window. It validates the parameters, checks the
 * state reported by the UsageStatsQuery and computes a millisecond window. It then keeps only each
 * matching package's lastTimeUsed. Bad parameters fail through requireNotNull with
 * IllegalArgumentException, while state and query failures become ApiException with this command's
 * return codes.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.android.app.usage.UsageStatsManagerException
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetAppLastOpenedCommand
import com.valsaro.pr.adapt.integrator.UsageStatsQuery
import app.util.date.DateFormatters
import app.util.date.minusDuration
import logging.Logger
import kotlin.time.Duration.Companion.milliseconds

class GetAppLastOpenedCommandProcessor(
    private val usageStatsProvider: UsageStatsQuery
) : CommandProcessor<GetAppLastOpenedCommand> {
    companion object {
        private val TAG = Logger.tag("GetAppLastOpenedCommandProcessor")
    }

    override val commandFactory = ::GetAppLastOpenedCommand

    private fun checkUsageStatsAvailable() {
        // A count of 2 or 4 aborts with the matching ApiException, and any other value lets
        // execution continue.
        when (usageStatsProvider.usageStatsCount) {
            2 -> throw ApiException(
                ReturnCode.GET_APP_LAST_OPENED_API_UNAVAILABLE,
                "Usage stats api unavailable"
            )
            4 -> throw ApiException(
                ReturnCode.GET_APP_LAST_OPENED_API_DISABLED,
                "Usage stats api disabled by user"
            )
            else -> Unit
        }
    }

    override suspend fun execute(
        command: GetAppLastOpenedCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        // Negative values count as absent. A negative duration therefore fails the check below,
        // and a negative start time falls back to now minus duration.
        val duration = command.duration?.takeIf { it >= 0 }
        val fromTimestamp = command.startTime?.takeIf { it >= 0 }

        requireNotNull(duration) { "Invalid duration parameter" }
        requireNotNull(command.packageName) { "Invalid package name parameter" }

        // Runs after parameter validation, so malformed input is reported before the usage-stats
        // state.
        checkUsageStatsAvailable()

        // With no start time the window ends now: duration 3600000 at time T gives [T-3600000, T].
        // Start time 1000 with duration 500 gives [1000, 1500].
        val from = if (fromTimestamp != null) {
            fromTimestamp
        } else {
            val now = DateFormatters.currentDate()
            now.minusDuration(duration.milliseconds).time
        }
        val to = duration + from

        Logger.debug(TAG, "Fetching app usage stats for package=${command.packageName} time span=[$from - $to]")

        val appLastOpened = try {
            // "all" in any letter case keeps every package, and other names match keys ignoring
            // case. Entries without lastTimeUsed are removed first, so the non-null assertion in
            // mapValues cannot throw.
            usageStatsProvider.queryUsageStats(from, to)
                .filterKeys { "all".equals(command.packageName, true) || command.packageName.equals(it, true) }
                .filterValues { it.lastTimeUsed != null }
                .mapValues { it.value.lastTimeUsed!! }
        } catch (e: UsageStatsManagerException) {
            // Only UsageStatsManagerException is translated, and other exceptions propagate
            // unchanged.
            throw ApiException(ReturnCode.GET_APP_LAST_OPENED_FAILED, e)
        }

        Logger.debug(TAG, "Fetched ${appLastOpened.size} usage stats")

        return CommandProcessor.ProcessResult(
            ReturnCode.OK,
            GetAppLastOpenedCommand.Results(appLastOpened)
        )
    }
}
