/*
 * Gson model for one integrator, holding only its optional temporary id under temp_id.
 */
package app.integrator.model

import com.google.gson.annotations.SerializedName

data class IntegratorEntity(
        @SerializedName("temp_id") val tempId: TempIdEntity?
)
