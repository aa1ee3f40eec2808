package app.repository.log

import io.reactivex.Single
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

    override fun create(config: RepositoryConfig): Single<Repository> {
        // Opening the store runs inside the returned Single so an open failure surfaces there instead
        // of throwing here.
        return Single.fromCallable {
            val localSource = localSource.open(config.storageConfig)
            LocalLogRepository(localSource)
        }
    }
}
