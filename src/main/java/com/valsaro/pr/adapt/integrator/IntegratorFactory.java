/*
 * Builds UsageStatsQuery objects around a UsageStatsManagerBase. get asks the stored provider,
 * named sourceProvider, for a manager and passes it to newInstance, so each call wraps a freshly
 * resolved manager in a new query.
 */
package com.valsaro.pr.adapt.integrator;

import app.usage.UsageStatsManagerBase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntegratorFactory implements Factory {
    private final Provider<UsageStatsManagerBase> sourceProvider;

    public IntegratorFactory(Provider<UsageStatsManagerBase> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public UsageStatsQuery get() {
        return newInstance(sourceProvider.get());
    }

    public static IntegratorFactory create(Provider<UsageStatsManagerBase> sourceProvider) {
        return new IntegratorFactory(sourceProvider);
    }

    public static UsageStatsQuery newInstance(UsageStatsManagerBase usageStatsManager) {
        return new UsageStatsQuery(usageStatsManager);
    }
}
