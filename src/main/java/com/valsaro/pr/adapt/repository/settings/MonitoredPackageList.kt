/*
 * Holds a versioned list of package names that Gson fills from snake_case keys, with zero, false
 * or null for any field not given.
 */
package com.valsaro.pr.adapt.repository.settings

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MonitoredPackageList(
    @SerializedName("list_version")
    val version: Int = 0,
    @SerializedName("immediate_update")
    val isImmediateUpdate: Boolean = false,
    @SerializedName("force_update")
    val isForceUpdate: Boolean = false,
    @SerializedName("packages")
    val packages: List<String>? = null
)
