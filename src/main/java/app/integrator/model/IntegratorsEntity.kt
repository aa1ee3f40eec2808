/*
 * Gson model for a sync payload: a nullable sync_time that satisfies SyncSource, plus integrators
 * keyed by string.
 */
package app.integrator.model

import app.sync.SyncSource
import com.google.gson.annotations.SerializedName
import java.util.Date

data class IntegratorsEntity(
        @SerializedName("sync_time") override val syncTime: Date?,
        @SerializedName("integrators") val integrators: Map<String, IntegratorEntity>?
) : SyncSource
