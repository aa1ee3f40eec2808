/*
 * JSON body for metadata uploads; Gson writes the fields as token, report_ts and metadata, and any
 * of them may be null.
 */
package app.report

import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.repository.metadata.Metadata
import java.util.Date

data class MetadataPayload(
    @SerializedName("token")
    val token: String?,
    @SerializedName("report_ts")
    val timestamp: Date?,
    @SerializedName("metadata")
    val metadata: Metadata?
)
