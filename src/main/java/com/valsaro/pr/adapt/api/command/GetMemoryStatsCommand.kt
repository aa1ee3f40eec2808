/*
 * Describes a timed command that reports memory use per package. Gson fills Results with a list of
 * PackageStats read from the reply's memory_stats array. The getters read the target packages and
 * an optional limit from the command's parameters, and report GET_MEMORY_STATS_FAILED as the
 * failure code.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetMemoryStatsCommand(override val command: Command): TimedCommand(command) {

    @Keep
    data class Results(
        @field:SerializedName("memory_stats")
        val stats: List<PackageStats>? = null
    )

    @Keep
    data class PackageStats(
        @field:SerializedName("name")
        val packageName: String? = null,
        @field:SerializedName("system")
        val system: Int? = null,
        @field:SerializedName("total_pss")
        val totalPss: Int? = null
    )

    override val resultCode: ReturnCode
        get() = ReturnCode.GET_MEMORY_STATS_FAILED

    override val identifier: String?
        get() = parameters.getValue("packages")

    /**
     * An absent limit gives null. A present value is parsed with toInt, so "20" gives 20 and a
     * non-numeric value throws NumberFormatException.
     */
    val limit: Int?
        get() = parameters.getValue("limit")?.toInt()

    companion object
}
