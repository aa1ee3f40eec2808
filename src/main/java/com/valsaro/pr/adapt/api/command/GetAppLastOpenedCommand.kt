/*
 * Wraps a Command as a TimedCommand; Gson reads the Results map from usage_stats or usageStats,
 * and resultCode is a fixed failure code.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetAppLastOpenedCommand(override val command: Command) : TimedCommand(command) {
    override val resultCode: ReturnCode
        get() = ReturnCode.GET_APP_LAST_OPENED_FAILED

    companion object

    @Keep
    data class Results(
        @SerializedName(alternate = ["usageStats"], value = "usage_stats")
        val usageStats: Map<String, Long>? = null
    )
}
