/*
 * Gson-mapped integrator record with a required name and optional sets of APIs and signatures.
 */
package com.valsaro.pr.adapt.repository.settings

import com.google.gson.annotations.SerializedName

data class Integrator(
    @SerializedName("name") val name: String,
    @SerializedName("apis") val apis: Set<String>? = null,
    @SerializedName("signatures") val signatures: Set<String>? = null
)
