package app.di8

import android.content.Context
import app.metadata.di.MetadataModule
import app.network.di.DaggerNetworkComponent
import app.network.di.NetworkModule
import app.repository.data.DaggerLocalRepositoryComponent
import logmodule.RepositoryModule
import app.tokens.wiring.TokenModule
import app.valdenix.injection.ApiModule
import app.valdenix.injection.DaggerApiComponent
import com.valsaro.pr.adapt.commons.crypto.Cipher
import di.settings.SettingsComponent
import di.settings.SettingsModule
import repository.di.RepositoryBindingModule
import repository.di.RepositoryComponents
import repository.di.SourceModule

@Suppress("KDocMissingDocumentation")
class ServiceRegistry(
    context: Context,
    cipher: Cipher,
    isDebug: Boolean
) {
    /**
     * Built on first access and reused; every other component below takes it as its app config, so
     * touching any of them builds this one first.
     */
    val coreService by lazy {
        AppComponent.builder()
                .module(
                    AppModule(
                        context,
                        cipher,
                        isDebug
                    )
                )
                .build()
    }

    /**
     * Each component is lazy, so it is only built when first read and is then cached for the life
     * of this registry.
     */
    val networkService by lazy {
        DaggerNetworkComponent.builder()
                .appConfig(coreService)
                .module(NetworkModule())
                .build()
    }
    val storageService by lazy {
        app.metadata.di.RepositoryComponent.builder()
                .appConfig(coreService)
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
            .appConfig(coreService)
            .module(RepositoryBindingModule())
            .sourceModule(SourceModule())
            .build()
    }

    val analyticsService by lazy {
        app.tokens.wiring.RepositoryComponent.builder()
                .appConfig(coreService)
                .module(TokenModule())
                .build()
    }

    /**
     * This builder is entered through newBuilder rather than builder; the chain is otherwise the
     * same shape as the others.
     */
    val trackingService by lazy {
        DaggerApiComponent.newBuilder()
            .appConfig(coreService)
            .module(ApiModule())
            .build()

    }

    /**
     * Like the rest, it depends on the core component, so it shares the context, cipher and debug
     * flag given to this registry.
     */
    val loggingService by lazy {
        DaggerLocalRepositoryComponent.builder()
            .appConfig(coreService)
            .module(RepositoryModule())
            .build()
    }

}
