/*
 * Builds the app's Dagger components lazily from a context, cipher and debug flag. coreService
 * wraps an AppModule. Every other component gets coreService as its dependency plus a fresh
 * module, so reading any of them builds coreService first, and only once. Each property is built
 * on its first read and reused after that, and Kotlin's default lazy is synchronized.
 */
package app.di8

import android.content.Context
import app.metadata.di.MetadataModule
import app.di9.RepositoryComponent as DaggerNetworkComponent
import app.di9.Providers as NetworkModule
import app.repository.data.DaggerLocalRepositoryComponent
import logmodule.RepositoryModule
import app.tokens.wiring.TokenRepositoryModule
import app.valdenix.injection.ApiModule
import app.valdenix.injection.DaggerApiComponent
import com.valsaro.pr.adapt.commons.crypto.Cipher
import di.settings.SettingsComponent
import di.settings.SettingsModule
import repository.di.RepositoryModule as RepositoryBindingModule
import repository.di.RepositoryComponents
import repository.di.InstructionModule

@Suppress("KDocMissingDocumentation")
class ServiceRegistry(
    context: Context,
    cipher: Cipher,
    isDebug: Boolean
) {
    /**
     * Shared root: each component below reads its bindings through this one instance, so they all
     * see the same context, cipher and debug flag.
     */
    val coreService by lazy {
        DaggerAppComponent.builder()
                .appComponent(
                    AppModule(
                        context,
                        cipher,
                        isDebug
                    )
                )
                .build()
    }

    /**
     * The first read also builds coreService if no earlier access has done so.
     */
    val networkService by lazy {
        DaggerNetworkComponent.builder()
                .dependencies(coreService)
                .module(NetworkModule())
                .build()
    }
    val storageService by lazy {
        app.metadata.di.RepositoryComponent.builder()
                .dependencies(coreService)
                .module(MetadataModule())
                .build()
    }

    val reporterService by lazy {
        SettingsComponent.builder()
                .appConfig(coreService)
                .module(SettingsModule())
                .build()
    }

    val bundleService by lazy {
        RepositoryComponents.builder()
            .appComponent(coreService)
            .repositoryModule(RepositoryBindingModule())
            .instructionModule(InstructionModule())
            .build()
    }

    val analyticsService by lazy {
        app.tokens.wiring.RepositoryComponent.builder()
                .setDependencies(coreService)
                .setModule(TokenRepositoryModule())
                .build()
    }

    /**
     * Unlike its siblings, this builder comes from newBuilder() and takes coreService through
     * setConfig.
     */
    val trackingService by lazy {
        DaggerApiComponent.newBuilder()
            .setConfig(coreService)
            .setModule(ApiModule())
            .build()

    }

    val loggingService by lazy {
        DaggerLocalRepositoryComponent.builder()
            .appConfig(coreService)
            .module(RepositoryModule())
            .build()
    }

}
