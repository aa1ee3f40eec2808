/*
 * Gson-mapped sync reply holding a list of instructions.
 */
package com.valsaro.pr.adapt.repository.instruction.remote

import androidx.annotation.Keep
import app.instruction.NetworkInstruction
import com.google.gson.annotations.SerializedName

/**
 * instructions is null when the key is absent.
 */
@Keep
data class SyncResponse(
    @SerializedName("instructions")
    val instructions: List<NetworkInstruction>? = null,
)
