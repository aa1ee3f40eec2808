package di.settings

import app.di8.AppConfig
import app.inject3.RemoteSettingsSourceFactory
import app.settings.local.SettingsLocalSource
import app.settings.local.SettingsStoreFactory
import app.sync.RequestFactory
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import com.valsaro.pr.adapt.repository.settings.SettingsRepositoryConnector

/**
 * The settings repository component: builds the settings connector from the app config's context,
 * store, cipher, gson and cloud factory, through [SettingsModule]'s bindings. The connector is built
 * once per component.
 */
class SettingsComponent private constructor(module: SettingsModule, appConfig: AppConfig) {

    /**
     * Built on the first settingsRepository() call and reused; Kotlin's default lazy is
     * synchronized, so concurrent first calls build one connector. The module methods are called
     * directly here.
     */
    private val settingsRepository: RequestFactory<SettingsRepository> by lazy {
        module.provideConnector(
            SettingsRepositoryConnector(
                module.provideLocalSource(SettingsStoreFactory(appConfig.context)),
                module.provideFallbackSource(
                    SettingsLocalSource(appConfig.store, appConfig.cipher, appConfig.session)
                ),
                module.provideSettingsSource(RemoteSettingsSourceFactory(appConfig.settings))
            )
        )
    }

    fun settingsRepository(): RequestFactory<SettingsRepository> = settingsRepository

    class Builder internal constructor() {
        private var module: SettingsModule? = null
        private var appConfig: AppConfig? = null

        /**
         * Calling it again replaces the earlier config; the last one set is used.
         */
        fun appConfig(appConfig: AppConfig): Builder = apply { this.appConfig = appConfig }

        fun module(module: SettingsModule): Builder = apply { this.module = module }

        /** The module is optional; the app config is required. */
        fun build(): SettingsComponent =
            SettingsComponent(module ?: SettingsModule(), checkNotNull(appConfig) { "AppConfig must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
