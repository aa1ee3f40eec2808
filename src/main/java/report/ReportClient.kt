package report

import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.ping.PendingActionsSource
import app.inject.report.PingRepository
import com.valsaro.pr.adapt.repository.ping.remote.PingWebService
import repository.CloudApiFactory
import repository.CloudConfig
import repository.RepositoryQuery

/**
 * Handles converting [CloudConfig]'s into a [PingRepository] when [run] is called.
 *
 * @param cloudApiFactory Crafts web services for communicating with the cloud backend
 */
class ReportClient(private val cloudApiFactory: CloudApiFactory) :
    RepositoryQuery<PendingActionsSource> {

    /**
     * Converts [CloudConfig] into a [PendingActionsSource]
     * that operates with the [PingWebService]
     *
     * @param cloudConfig Used to configure the [PingWebService]
     *
     * @throws RepositoryException if the repository can not be created
     */
    @Throws(RepositoryException::class)
    override fun run(cloudConfig: CloudConfig): PendingActionsSource {
        // Only the key of the credentials reaches the web service.
        val credentials = cloudConfig.credentials.key
        // The same server gives both the client's base URL and the repository's constraints, so a
        // ping always runs under the constraints of the server it is sent to. create() builds an
        // HMAC client keyed with the credentials key.
        val server = cloudConfig.server
        // A new repository is built on each run, tied to this config's runner. Every ping it sends
        // runs under this server's constraints.
        return PingRepository(
            sandbox = cloudConfig.requestRunner,
            webService = cloudApiFactory.create(server, credentials, PingWebService::class),
            constraints = server.constraints
        )
    }
}
