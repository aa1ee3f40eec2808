/*
 * Builds a metadata writer for one cloud configuration. It creates a ReportApi client bound to the
 * configured server and the context key, then wraps that client in a CloudMetadataRepository
 * together with the configured request runner and the server's constraints.
 */
package app.report

import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.metadata.MetadataWriter
import repository.CloudApiFactory
import repository.CloudConfig
import repository.RepositoryQuery

internal class CloudMetadataFactory(private val cloudApiFactory: CloudApiFactory) : RepositoryQuery<MetadataWriter> {
    @Throws(RepositoryException::class)
    override fun run(cloudConfig: CloudConfig): MetadataWriter {
        val cloudContext = cloudConfig.context
        val server = cloudConfig.server
        val api = cloudApiFactory.create(server, cloudContext.key, ReportApi::class)
        return CloudMetadataRepository(cloudConfig.requestRunner, api, server.constraints)
    }
}
