package com.valsaro.pr.adapt.data;

import repository.RequestRunner;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.AppConfig;

import app.sync.AdaptRepository;

import javax.inject.Provider;

/**
 * Each get call resolves all five providers and returns a new RepositoriesFactory.
 */
public final class CoreFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<RequestRunner> settingsProvider;
    private final Provider<RepositoryKeyStorage> sessionProvider;
    private final Provider<AdaptRepository> adaptRepositoryProvider;

    public CoreFactory(
            Provider<Context> contextProvider,
            Provider<AppConfig> configProvider,
            Provider<RequestRunner> settingsProvider,
            Provider<RepositoryKeyStorage> sessionProvider,
            Provider<AdaptRepository> adaptRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.adaptRepositoryProvider = adaptRepositoryProvider;
    }

    @Override
    public RepositoriesFactory get() {
        // Arguments must stay in the RepositoriesFactory constructor order: context, config,
        // settings, key storage, repository.
        return newInstance(
                contextProvider.get(),
                configProvider.get(),
                settingsProvider.get(),
                sessionProvider.get(),
                adaptRepositoryProvider.get());
    }

    /**
     * Stores the providers only; nothing is resolved until get is called.
     */
    public static CoreFactory create(
            Provider<Context> contextProvider,
            Provider<AppConfig> configProvider,
            Provider<RequestRunner> settingsProvider,
            Provider<RepositoryKeyStorage> sessionProvider,
            Provider<AdaptRepository> adaptRepositoryProvider) {
        return new CoreFactory(contextProvider, configProvider, settingsProvider, sessionProvider, adaptRepositoryProvider);
    }

    /**
     * Lets callers with resolved dependencies construct without providers.
     */
    public static RepositoriesFactory newInstance(
            Context context, AppConfig appConfig, RequestRunner settings,
            RepositoryKeyStorage keyStorage, AdaptRepository adaptRepository) {
        return new RepositoriesFactory(context, appConfig, settings, keyStorage, adaptRepository);
    }
}
