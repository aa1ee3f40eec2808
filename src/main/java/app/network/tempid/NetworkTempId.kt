/*
 * Gson model of a temp id and its end of validity, both nullable.
 */
package app.network.tempid

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NetworkTempId(
    @SerializedName("temp_id")
    var tempId: String?,
    @SerializedName("valid_to")
    var validTo: Date?
)
