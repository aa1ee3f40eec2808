package app.repository.log

import c3.t_2
import com.valsaro.pr.adapt.repository.log.LogFile
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import app.sync.RepositoryConfig
import app.sync.RequestFactory as RepositoryFactory

internal class LogRepositoryProvider(
    localSourceProvider: StoreProvider<String, LogFile>
) : RepositoryFactory<Repository> {

    /**
     * Each create call opens its own store from this provider using the config's storage settings.
     */
    private val localSource = localSourceProvider

    override fun create(config: RepositoryConfig): t_2<Repository> {
        // Opening the store runs inside the returned t_2 so an open failure surfaces there instead
        // of throwing here.
        return t_2.v {
            val localSource = localSource.open(config.storageConfig)
            LocalLogRepository(localSource)
        }
    }
}
