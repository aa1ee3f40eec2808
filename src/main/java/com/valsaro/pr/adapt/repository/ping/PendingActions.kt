/*
 * Models the JSON payload of a ping response, with flags for required metadata, update and sync
 * work plus the time the entry was last stored.
 */
package com.valsaro.pr.adapt.repository.ping

import androidx.annotation.Keep
import app.json.FieldMark
import app.sync.SyncSource
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class PendingActions(
    @SerializedName("sync_time")
    @FieldMark
    override val syncTime: Date? = null,

    @SerializedName("metadata_required")
    val isMetadataRequired: Boolean = false,

    @SerializedName("update_required")
    val isUpdateRequired: Boolean = false,

    @SerializedName("sync_required")
    val isSyncRequired: Boolean = false,
) : SyncSource {
    /**
     * Replaces only the sync time and keeps every flag; a null date clears the time.
     */
    fun copyWith(date: Date?): PendingActions = copy(syncTime = date)

}
