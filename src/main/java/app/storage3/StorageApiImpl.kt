package app.storage3

import app.factory.DownloadRequest
import app.factory.DownloadStatus
import app.sync.RepositoryConfig
import app.sync.RequestFactory
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.File
import javax.inject.Provider

/**
 * The device (download) repository: hands out the [StorageApi] the provider gives, whatever the
 * config, as a [CoroutineStorageApi]. Clearing it removes every stored download.
 */
class StorageApiImpl(private val apiProvider: Provider<StorageApi>) : RequestFactory<CoroutineStorageApi> {

    override fun create(repositoryConfig: RepositoryConfig): Single<CoroutineStorageApi> =
        Single.fromCallable { Repository(apiProvider.get()) }

    private class Repository(private val api: StorageApi) : CoroutineStorageApi {

        override fun resolveFile(uri: DownloadRequest): Single<File> = api.resolveFile(uri)

        override fun schedule(timeout: Long?, parentId: Long?): Completable = api.schedule(timeout, parentId)

        override fun removeOlderThan(durationInMillis: Long): Single<Boolean> = api.removeOlderThan(durationInMillis)

        override fun observe(downloadQuery: DownloadQuery): Maybe<DownloadStatus> = api.observe(downloadQuery)

        override fun clear(): Completable = api.schedule(null, null)
    }
}
