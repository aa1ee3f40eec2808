/*
 * Builds a remote settings source from a cloud configuration. It asks the API factory for a
 * settings web service bound to the configured server and credential key, then wraps that service
 * with the configuration's session and the server's endpoint.
 */
package app.inject3

import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.settings.SettingsSource
import com.valsaro.pr.adapt.repository.settings.remote.SettingsRestDataSource
import com.valsaro.pr.adapt.repository.settings.remote.SettingsWebService
import repository.CloudApiFactory
import repository.CloudConfig
import repository.RepositoryQuery

class RemoteSettingsSourceFactory(private val cloudApiFactory: CloudApiFactory) : RepositoryQuery<SettingsSource> {

    @Throws(RepositoryException::class)
    override fun run(cloudConfig: CloudConfig): SettingsSource {

        val key = cloudConfig.credentials.key
        val server = cloudConfig.server
        // The factory's result is cast with as, so a factory returning any other type makes this
        // throw ClassCastException.
        val api = cloudApiFactory.create(server, key, SettingsWebService::class) as SettingsWebService
        return SettingsRestDataSource(cloudConfig.session, api, server.endpoint)
    }
}
