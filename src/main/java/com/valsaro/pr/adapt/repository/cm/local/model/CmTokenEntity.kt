/*
 * Gson-serializable record of a token and the time it was synced, exposing that time as
 * SyncSource.syncTime; @Keep stops shrinking from removing or renaming it.
 */
package com.valsaro.pr.adapt.repository.cm.local.model

import app.sync.SyncSource
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class CmTokenEntity(@SerializedName("sync_time") override val syncTime: Date?,
                         @SerializedName("token") val token: String?) : SyncSource
