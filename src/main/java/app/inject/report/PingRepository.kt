package app.inject.report

import auth.TokenPayload
import io.reactivex.Single
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.ping.PendingActionsSource
import com.valsaro.pr.adapt.repository.ping.remote.PingWebService
import app.util.date.DateFormatters
import repository.CloudContext
import repository.Constraints
import repository.RequestRunner
import java.util.Date

/**
 * Repository for fetching pending actions by pinging the cloud.
 *
 * @param sandbox Runs the api requests
 * @param webService Web service used to send the ping
 * @param constraints Request constraints handed to the [sandbox]
 */
class PingRepository(
        private val sandbox: RequestRunner,
        private val webService: PingWebService,
        private val constraints: Constraints)
    : PendingActionsSource {

    /**
     * Given the [cloudContext]'s token, this will attempt to query a ping from the cloud
     */
    override fun fetchPendingActions(cloudContext: CloudContext): Single<PendingActions> = sandbox.execute({
        // A null token is sent as "". The date is taken when the sandbox runs the block, not when
        // fetchPendingActions is called.
        fetchPendingActions(cloudContext.token.orEmpty(), DateFormatters.now())
    }, constraints, cloudContext)

    /**
     * The same token and date go into both the ping call and its TokenPayload. The stamp calls
     * now() again, so it may differ from the date sent.
     */
    private fun fetchPendingActions(token: String, date: Date): Single<PendingActions> = webService
        .ping(token, date, TokenPayload(token, date))
        .toSingle(PendingActions())
        // Stamps the received ping with the current time
        .map { ping -> ping.copyWith(DateFormatters.now()) }
}
