/*
 * Gson model that pairs a temporary id with its valid_to date; either may be null.
 */
package app.integrator.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TempIdEntity(
        @SerializedName("temp_id") val tempId: String?,
        @SerializedName("valid_to") val validTo: Date?
)
