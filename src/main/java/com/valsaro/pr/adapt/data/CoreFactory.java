package com.valsaro.pr.adapt.data;

import repository.RequestRunner;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.AppConfig;

import app.sync.AdaptRepository;

import p3.a_2;

/**
 * Each get call resolves all five providers and returns a new RepositoriesFactory.
 */
public final class CoreFactory implements f_2 {
    private final a_2<Context> contextProvider;
    private final a_2<AppConfig> configProvider;
    private final a_2<RequestRunner> settingsProvider;
    private final a_2<RepositoryKeyStorage> sessionProvider;
    private final a_2<AdaptRepository> schedulerProvider;

    public CoreFactory(
            a_2<Context> contextProvider,
            a_2<AppConfig> configProvider,
            a_2<RequestRunner> settingsProvider,
            a_2<RepositoryKeyStorage> sessionProvider,
            a_2<AdaptRepository> schedulerProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.schedulerProvider = schedulerProvider;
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
                schedulerProvider.get());
    }

    /**
     * Stores the providers only; nothing is resolved until get is called.
     */
    public static CoreFactory create(
            a_2<Context> contextProvider,
            a_2<AppConfig> configProvider,
            a_2<RequestRunner> settingsProvider,
            a_2<RepositoryKeyStorage> sessionProvider,
            a_2<AdaptRepository> schedulerProvider) {
        return new CoreFactory(contextProvider, configProvider, settingsProvider, sessionProvider, schedulerProvider);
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
