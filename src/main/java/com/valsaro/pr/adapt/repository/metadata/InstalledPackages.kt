/*
 * Map of installed packages keyed by string, used as a sync source; syncTime is outside the
 * constructor, so equals, hashCode and copy ignore it.
 */
package com.valsaro.pr.adapt.repository.metadata

import androidx.annotation.Keep
import app.json.FieldFlag
import app.sync.SyncSource
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class InstalledPackages(

    @SerializedName("packages")
    val packages: Map<String, InstalledPackage>? = null

) : SyncSource {
    @field:FieldFlag
    override var syncTime: Date? = null
        private set
}
