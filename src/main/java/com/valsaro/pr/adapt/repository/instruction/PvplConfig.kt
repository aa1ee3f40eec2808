/*
 * Gson-mapped sync payload holding a sync time, a string-keyed map of PvplSource entries and a
 * completion flag; absent JSON keys leave the defaults null or false.
 */
package com.valsaro.pr.adapt.repository.instruction

import androidx.annotation.Keep
import app.json.FieldMark
import app.sync.SyncSource
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class PvplConfig(
        @SerializedName("sync_time") @FieldMark
        override val syncTime: Date? = null,
        @SerializedName("pvpl")
        val configuration: Map<String, PvplSource>? = null,
        @SerializedName("complete") @FieldMark
        val isComplete: Boolean = false) : SyncSource
