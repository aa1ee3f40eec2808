/*
 * Dagger module that exposes concrete settings classes under the interface types other classes
 * inject. The remote source factory becomes RepositoryQuery<SettingsSource>, SettingsStoreFactory
 * and SettingsLocalSource each become StoreOpener<String, Settings>, and the connector becomes
 * RequestFactory<SettingsRepository>. Each provider hands back its argument unchanged, so Dagger
 * must be able to build every argument type itself.
 */
package di.settings

import app.inject3.RemoteSettingsSourceFactory
import app.settings.local.SettingsLocalSource
import app.settings.local.SettingsStoreFactory
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import com.valsaro.pr.adapt.repository.settings.SettingsRepositoryConnector
import com.valsaro.pr.adapt.repository.settings.SettingsSource
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import dagger.Module
import dagger.Provides
import repository.RepositoryQuery
import app.sync.RequestFactory

@Module
class SettingsModule {

    @Provides
    fun provideSettingsSource(dataSource: RemoteSettingsSourceFactory): RepositoryQuery<SettingsSource> = dataSource

    @Provides
    fun provideLocalSource(dataSource: SettingsStoreFactory): StoreOpener<String, Settings> = dataSource

    @Provides
    fun provideFallbackSource(dataSource: SettingsLocalSource): StoreOpener<String, Settings> = dataSource

    @Provides
    fun provideConnector(connector: SettingsRepositoryConnector): RequestFactory<SettingsRepository> = connector

}
