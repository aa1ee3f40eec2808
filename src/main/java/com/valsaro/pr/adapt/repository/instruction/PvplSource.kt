/*
 * Gson model whose JSON keys link and enabled map to url and isEnabled.
 */
package com.valsaro.pr.adapt.repository.instruction

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PvplSource(
    @SerializedName("link")
    val url: String? = null,
    @SerializedName("enabled")
    val isEnabled: Boolean = false
)
