/*
 * Wraps an instruction Command as a status-request API command whose getters read optional values
 * from parameters, with a nested Results class naming the JSON fields of the status reply. The
 * getters compute their values on every access rather than storing them. Every Results field is
 * nullable and defaults to null, so a key missing from the JSON stays null. resultCode is a fixed
 * failure code.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import java.util.Date
import app.text.parseBoolean

data class GetAdaptStatusCommand(
    override val command: Command
) : ApiCommand {
    /**
     * Yields null when include_logcat is absent, because the safe call then skips parseBoolean;
     * include_event_log below follows the same rule.
     */
    val includeLogcat
        get() = parameters.getString("include_logcat")?.parseBoolean()

    val includeEventLog
        get() = parameters.getString("include_event_log")?.parseBoolean()

    /**
     * Passed through as the raw string, without parsing.
     */
    val instructionId
        get() = parameters.getString("instruction_id")

    companion object

    /**
     * Five fields accept either a snake_case or a camelCase key through Gson's alternate names but
     * are written under the snake_case value. The other five (logcat, privileged,
     * wifi_state_access, background_activities_access and gids) match only one key.
     */
    @Keep
    data class Results(
        @SerializedName(alternate = ["eventLog"], value = "event_log")
        val eventLog: String? = null,

        @SerializedName("logcat")
        val logcat: String? = null,

        @SerializedName(alternate = ["lastUpdate"], value = "last_update")
        val lastUpdate: Date? = null,

        @SerializedName(alternate = ["lastPing"], value = "last_ping")
        val lastPing: Date? = null,

        @SerializedName(alternate = ["integratorsWhitelist"], value = "integrators_whitelist")
        val integratorsWhitelist: String? = null,

        @SerializedName("privileged")
        val isPrivileged: Boolean? = null,

        @SerializedName(alternate = ["usageStatsAccess"], value = "usage_stats_access")
        val usageStatsAccess: String? = null,

        @SerializedName("wifi_state_access")
        val wifiStatsAccess: String? = null,

        @SerializedName("background_activities_access")
        val backgroundActivityAccess: String? = null,

        @SerializedName("gids")
        val gids: String? = null
    )

    /**
     * A constant getter, so every instance reports this code whatever its command holds.
     */
    override val resultCode: ReturnCode
        get() = ReturnCode.GET_ADAPT_STATUS_FAILED
}
