/*
 * Gson body with a token, a timestamp and the integrator package, sent under the key name.
 */
package app.network.tempid

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TempIdPayload(
    @SerializedName("token")
    val token: String,
    @SerializedName("timestamp")
    val timestamp: Date,
    @SerializedName("name")
    val integratorPackage: String
)
