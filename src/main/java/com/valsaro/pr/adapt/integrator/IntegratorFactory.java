package com.valsaro.pr.adapt.integrator;

import app.usage.UsageStatsManagerBase;

import b3.f_2;

import p3.a_2;

/**
 * Each get() resolves the provider and returns a new UsageStatsQuery.
 */
public final class IntegratorFactory implements f_2 {
    private final a_2<UsageStatsManagerBase> sourceProvider;

    public IntegratorFactory(a_2<UsageStatsManagerBase> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public UsageStatsQuery get() {
        return newInstance(sourceProvider.get());
    }

    /**
     * Only stores the provider; nothing is resolved here.
     */
    public static IntegratorFactory create(a_2<UsageStatsManagerBase> sourceProvider) {
        return new IntegratorFactory(sourceProvider);
    }

    public static UsageStatsQuery newInstance(UsageStatsManagerBase usageStatsManager) {
        return new UsageStatsQuery(usageStatsManager);
    }
}
