package app.repository.data

import app.di8.AppConfig
import app.factory3.LocalLogSource
import app.repository.log.LogRepositoryProvider
import app.repository.log.Repository
import app.sync.RequestFactory
import logmodule.RepositoryModule

/**
 * The log (session) repository component: builds the log repository provider over the local log
 * source from the app config's store and cipher, through [RepositoryModule]'s bindings. The
 * provider is built once per component.
 */
class DaggerLocalRepositoryComponent private constructor(
    module: RepositoryModule,
    appConfig: AppConfig
) {

    /**
     * Kotlin's lazy is synchronized by default. The provider is built on the first logRepository()
     * call, and every later call, from any thread, gets that same one.
     */
    private val logRepository: RequestFactory<Repository> by lazy {
        module.provideRepositoryProvider(
            LogRepositoryProvider(module.provideLocalSource(LocalLogSource(appConfig.store, appConfig.cipher)))
        )
    }

    fun logRepository(): RequestFactory<Repository> = logRepository

    /**
     * Obtained through builder(), since the constructor is internal.
     */
    class Builder internal constructor() {
        private var module: RepositoryModule? = null
        private var appConfig: AppConfig? = null

        fun appConfig(appConfig: AppConfig): Builder = apply { this.appConfig = appConfig }

        /**
         * Internal, so only code in this module can replace the default RepositoryModule.
         */
        internal fun module(module: RepositoryModule): Builder = apply { this.module = module }

        /** The module is optional; the app config is required. */
        fun build(): DaggerLocalRepositoryComponent =
            DaggerLocalRepositoryComponent(module ?: RepositoryModule(), checkNotNull(appConfig) { "AppConfig must be set" })
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
