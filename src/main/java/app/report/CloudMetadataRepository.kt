/*
 * Uploads metadata to the report API through a request runner, which receives the server
 * constraints and cloud context along with the call.
 */
package app.report

import app.util.date.DateFormatters
import io.reactivex.Completable
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.repository.metadata.MetadataWriter
import repository.CloudContext
import repository.Constraints
import repository.RequestRunner

internal class CloudMetadataRepository(
    private val sandbox: RequestRunner,
    private val webService: ReportApi,
    private val constraints: Constraints
) : MetadataWriter {
    override fun writeMetadata(cloudContext: CloudContext, metadata: Metadata): Completable {
        // The timestamp is taken when writeMetadata is called, not when the runner sends the
        // request.
        val payload = MetadataPayload(cloudContext.token, DateFormatters.now(), metadata)
        // The token is asserted non-null only inside the lambda, so a missing token fails when the
        // runner invokes the request; the response value is dropped, leaving only completion or
        // error.
        return sandbox.execute(
            { webService.postMetadata(cloudContext.token!!, payload) },
            constraints,
            cloudContext
        ).ignoreElement()
    }
}
