/*
 * Wraps a storage-stats command whose result code is GET_STORAGE_STATS_FAILED, reading an optional
 * packages string and a numeric limit from its parameters. It also declares the Gson shapes for
 * the per-package app, data and cache byte counts it reports.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetStorageStatsCommand(override val command: Command) : TimedCommand(command) {
    companion object {}

    override val resultCode: ReturnCode
        get() = ReturnCode.GET_STORAGE_STATS_FAILED

    override val packages: String? get() = parameters.getString("packages")

    /**
     * Null when the limit parameter is absent; a non-numeric value such as "ten" makes toInt throw
     * NumberFormatException instead of yielding null.
     */
    val limit: Int? get() = parameters.getString("limit")?.toInt()

    @Keep
    data class PackageStats(
        @SerializedName("name") val packageName: String? = null,
        @SerializedName("app_bytes") val appBytes: Long? = null,
        @SerializedName("data_bytes") val dataBytes: Long? = null,
        @SerializedName("cache_bytes") val cacheBytes: Long? = null
    )

    @Keep
    data class Results(@SerializedName("storage_stats") val stats: List<PackageStats>? = null)
}
