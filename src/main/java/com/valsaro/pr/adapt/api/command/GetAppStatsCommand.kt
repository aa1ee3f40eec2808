/*
 * Wraps a Command as a TimedCommand for per-app usage data. Gson reads Results.usageStats as a map
 * from app key to an AppUsageStats object holding three nullable Long values.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetAppStatsCommand(override val command: Command) : TimedCommand(command) {
    @Keep
    data class AppUsageStats(
        @SerializedName("lastTimeUsed")
        val lastTimeUsed: Long? = null,

        @SerializedName("lastTimeVisible")
        val lastTimeVisible: Long? = null,

        @SerializedName("lastTimeForegroundServiceUsed")
        val lastTimeForegroundServiceUsed: Long? = null
    )

    companion object

    /**
     * The map accepts usage_stats or usageStats, while AppUsageStats fields match only their
     * camelCase names; a missing key leaves the map null rather than empty.
     */
    @Keep
    data class Results(
        @SerializedName(alternate = ["usageStats"], value = "usage_stats")
        val usageStats: Map<String, AppUsageStats>? = null
    )

    override val resultCode: ReturnCode
        get() = ReturnCode.GET_APP_STATS_FAILED
}
