/*
 * Wraps a list of InstalledPackage records with a list version, change and forced flags and a
 * hash, each mapped by Gson to a JSON key such as pkg_details or pkg_hash.
 */
package com.valsaro.pr.adapt.repository.metadata

import com.google.gson.annotations.SerializedName
import app.json.FieldMark
import app.json.FieldOption

/**
 * packages defaults to null, which is distinct from an empty list, and version defaults to 0.
 */
data class InstalledPackageList(

    @SerializedName("list_version")
    val version: Int = 0,

    @SerializedName("changed")
    val isChanged: Boolean = false,

    @SerializedName("forced")
    @FieldMark
    val isForced: Boolean = false,

    @SerializedName("pkg_details")
    @FieldOption
    val packages: List<InstalledPackage>? = null,

    @SerializedName("pkg_hash")
    @FieldMark
    val packagesHash: String? = null
)
