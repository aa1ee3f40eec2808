/*
 * Holds one installed package's details as an immutable record, with each field mapped by Gson's
 * SerializedName to a snake_case JSON key such as display_name or version_code.
 */
package com.valsaro.pr.adapt.repository.metadata

import com.google.gson.annotations.SerializedName
import app.json.FieldMark
import java.util.Date

/**
 * Every field is nullable or has a default, so a record can be built from any subset of values:
 * the three flags default to false, the rest to null. Some property names differ from their JSON
 * keys (versionName is stored as "version", isInstalled as "installed"), so renaming a property
 * does not change the JSON, but editing a SerializedName value does.
 */
data class InstalledPackage(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("display_name")
    @FieldMark
    val displayName: String? = null,
    @SerializedName("description")
    @FieldMark
    val description: String? = null,
    @SerializedName("developer_name")
    @FieldMark
    val developerName: String? = null,
    @SerializedName("developer_contact")
    @FieldMark
    val developerContact: String? = null,
    @SerializedName("installer")
    val installer: String? = null,
    @SerializedName("version")
    val versionName: String? = null,
    @SerializedName("version_code")
    val versionCode: Long? = null,
    @SerializedName("app_size")
    @FieldMark
    val appSize: Long? = null,
    @SerializedName("installation_time")
    val installationTime: Date? = null,
    @SerializedName("last_used")
    val lastUsed: Date? = null,
    @SerializedName("installed")
    val isInstalled: Boolean = false,
    @SerializedName("uninstalled")
    val isUninstalled: Boolean = false,
    @SerializedName("enabled")
    val isEnabled: Boolean = false
)
