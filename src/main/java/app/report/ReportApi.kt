package app.report

import androidx.annotation.Keep
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The metadata report service. The code names no path for it; it follows its siblings
 * "/report/instruction/v4" and "/report/pvpl/v4".
 */
@Keep
interface ReportApi {

    /**
     * The token travels in the X_ADaPt_Token header. With a Void body, callers can read only the
     * status and headers.
     */
    @POST("/report/metadata/v4")
    fun postMetadata(
        @Header("X_ADaPt_Token") token: String,
        @Body payload: MetadataPayload
    ): Single<Response<Void>>
}
