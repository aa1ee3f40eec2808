/*
 * Binds LocalLogSource as the log-file StoreProvider and LogRepositoryProvider as the Repository
 * factory, returning each argument unchanged under its interface type.
 */
package logmodule

import com.valsaro.pr.adapt.repository.log.LogFile
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import app.repository.log.LogRepositoryProvider
import app.repository.log.Repository
import app.factory3.LocalLogSource
import app.sync.RequestFactory as RepositoryFactory

internal class RepositoryModule {

    fun provideLocalSource(dataSource: LocalLogSource): StoreProvider<String, LogFile> {
        return dataSource
    }

    fun provideRepositoryProvider(
        connector: LogRepositoryProvider
    ): RepositoryFactory<Repository> {
        return connector
    }
}
