/*
 * Holds a message pushed down to the device, parsed by Gson under the SerializedName field names;
 * every field defaults to null so missing keys still parse.
 */
package com.valsaro.pr.adapt.repository.cm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date
import app.json.FieldMark
import app.sync.SyncSource

/**
 * Keep stops code shrinking from renaming or removing this class, which reflection-based Gson
 * relies on.
 */
@Keep
data class DownstreamMessage(
    @SerializedName("sync_time")
    @FieldMark
    override val syncTime: Date? = null,
    @SerializedName("down_message_id")
    val id: String? = null,
    @SerializedName("sender")
    val sender: String? = null,
    @SerializedName("instruction")
    val instruction: String? = null,
    @SerializedName("hmac")
    val hmac: String? = null,
    @SerializedName("nonce")
    val nonce: String? = null,
) : SyncSource
