/*
 * Dagger factory that builds a new LogManager on each get from a Context, an AppConfig, a
 * PolicyConfig and a Deployment, all resolved from their providers at call time and passed
 * positionally through the static provide.
 */
package com.valsaro.pr.adapt.utils.log;

import android.content.Context;

import app.singleton.PolicyConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.valsaro.pr.adapt.AppConfig;
import com.valsaro.pr.adapt.data.Deployment;

public final class LogManagerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AppConfig> appProvider;
    /**
     * Despite its name, holds the PolicyConfig provider, which supplies the third LogManager
     * argument.
     */
    private final Provider<PolicyConfig> loggerProvider;
    /**
     * Deployment is resolved last, matching its final position in the LogManager constructor.
     */
    private final Provider<Deployment> deploymentProvider;

    public LogManagerFactory(Provider<Context> contextProvider, Provider<AppConfig> appProvider,
                             Provider<PolicyConfig> loggerProvider,
                             Provider<Deployment> deploymentProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.loggerProvider = loggerProvider;
        this.deploymentProvider = deploymentProvider;
    }

    public static LogManagerFactory create(Provider<Context> contextProvider,
                                           Provider<AppConfig> appProvider,
                                           Provider<PolicyConfig> loggerProvider,
                                           Provider<Deployment> deploymentProvider) {
        return new LogManagerFactory(contextProvider, appProvider, loggerProvider,
                deploymentProvider);
    }

    /**
     * Usable without a factory instance; forwards its four arguments unchanged and in the same
     * order, with no null checks.
     */
    public static LogManager provide(Context context, AppConfig appConfig,
                                     PolicyConfig policyConfig,
                                     Deployment deployment) {
        return new LogManager(context, appConfig, policyConfig, deployment);
    }

    @Override
    public LogManager get() {
        // Java evaluates these arguments left to right, so if an earlier provider throws, the
        // later ones are never called and no LogManager is created.
        return provide(contextProvider.get(), appProvider.get(), loggerProvider.get(),
                deploymentProvider.get());
    }
}
