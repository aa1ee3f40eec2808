/*
 * Supplies RepositoriesFactory objects to Dagger from five providers, one per constructor
 * argument. create and the constructor only store the providers. Each get call asks every provider
 * for a value and passes the values through newInstance, which invokes the RepositoriesFactory
 * constructor. RepositoryKeyStorage is the type KeyStoreFactory builds, and RepositoriesFactory is
 * an input of DeploymentFactory.
 */
package com.valsaro.pr.adapt.data;

import repository.RequestRunner;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.AppConfig;

import app.sync.AdaptRepository;

import javax.inject.Provider;

public final class CoreFactory implements Factory {
    /**
     * Providers rather than values are kept, so nothing is resolved at construction and each
     * provider is queried again on every get call.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<RequestRunner> requestRunnerProvider;
    private final Provider<RepositoryKeyStorage> keyStorageProvider;
    private final Provider<AdaptRepository> adaptRepositoryProvider;

    public CoreFactory(
            Provider<Context> contextProvider,
            Provider<AppConfig> configProvider,
            Provider<RequestRunner> requestRunnerProvider,
            Provider<RepositoryKeyStorage> keyStorageProvider,
            Provider<AdaptRepository> adaptRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.requestRunnerProvider = requestRunnerProvider;
        this.keyStorageProvider = keyStorageProvider;
        this.adaptRepositoryProvider = adaptRepositoryProvider;
    }

    @Override
    public RepositoriesFactory get() {
        // Arguments must stay in the RepositoriesFactory constructor order: context, config,
        // request runner, key storage, repository.
        return newInstance(
                contextProvider.get(),
                configProvider.get(),
                requestRunnerProvider.get(),
                keyStorageProvider.get(),
                adaptRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the five providers in the same order as the
     * fields.
     */
    public static CoreFactory create(
            Provider<Context> contextProvider,
            Provider<AppConfig> configProvider,
            Provider<RequestRunner> requestRunnerProvider,
            Provider<RepositoryKeyStorage> keyStorageProvider,
            Provider<AdaptRepository> adaptRepositoryProvider) {
        return new CoreFactory(contextProvider, configProvider, requestRunnerProvider, keyStorageProvider, adaptRepositoryProvider);
    }

    /**
     * Builds directly when the five dependencies are already at hand; get delegates here, so both
     * paths construct the object the same way.
     */
    public static RepositoriesFactory newInstance(
            Context context, AppConfig appConfig, RequestRunner requestRunner,
            RepositoryKeyStorage keyStorage, AdaptRepository adaptRepository) {
        return new RepositoriesFactory(context, appConfig, requestRunner, keyStorage, adaptRepository);
    }
}
