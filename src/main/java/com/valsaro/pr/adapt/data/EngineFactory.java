package com.valsaro.pr.adapt.data;

import android.content.Context;

import app.preferences.Preferences;

import b3.f_2;

import p3.a_2;

/**
 * Each get call resolves the providers and returns a new RepositoryCleaner.
 */
public final class EngineFactory implements f_2 {
    private final a_2<Context> contextProvider;
    private final a_2<Preferences> storageProvider;
    private final a_2<Deployment> deploymentProvider;

    public EngineFactory(
            a_2<Context> contextProvider,
            a_2<Preferences> storageProvider,
            a_2<Deployment> deploymentProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.deploymentProvider = deploymentProvider;
    }

    @Override
    public RepositoryCleaner get() {
        // The Deployment provider is asked again on every call, so sharing depends on how that
        // provider is scoped.
        return newInstance(contextProvider.get(), storageProvider.get(), deploymentProvider.get());
    }

    public static EngineFactory create(
            a_2<Context> contextProvider,
            a_2<Preferences> storageProvider,
            a_2<Deployment> deploymentProvider) {
        return new EngineFactory(contextProvider, storageProvider, deploymentProvider);
    }

    /**
     * Builds directly from already resolved dependencies.
     */
    public static RepositoryCleaner newInstance(Context context, Preferences storage, Deployment deployment) {
        return new RepositoryCleaner(context, storage, deployment);
    }
}
