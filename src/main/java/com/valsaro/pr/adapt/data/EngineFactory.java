/*
 * Supplies RepositoryCleaner objects to Dagger from a Context, a Preferences store and a
 * Deployment. Each is read from its provider when get runs and passed to newInstance. The
 * Deployment input is the type DeploymentFactory builds.
 */
package com.valsaro.pr.adapt.data;

import android.content.Context;

import app.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EngineFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> storageProvider;
    private final Provider<Deployment> deploymentProvider;

    public EngineFactory(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<Deployment> deploymentProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.deploymentProvider = deploymentProvider;
    }

    @Override
    public RepositoryCleaner get() {
        // Every call queries all three providers again before constructing.
        return newInstance(contextProvider.get(), storageProvider.get(), deploymentProvider.get());
    }

    public static EngineFactory create(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<Deployment> deploymentProvider) {
        return new EngineFactory(contextProvider, storageProvider, deploymentProvider);
    }

    /**
     * Builds directly for callers already holding the three values; get routes through it, so both
     * paths use the same argument order.
     */
    public static RepositoryCleaner newInstance(Context context, Preferences storage, Deployment deployment) {
        return new RepositoryCleaner(context, storage, deployment);
    }
}
