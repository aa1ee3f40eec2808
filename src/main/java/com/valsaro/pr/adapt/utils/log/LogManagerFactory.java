package com.valsaro.pr.adapt.utils.log;

import android.content.Context;

import app.singleton.PolicyConfig;

import injection.InstanceFactory;
import provision.InstanceProvider;

import com.valsaro.pr.adapt.AppConfig;
import com.valsaro.pr.adapt.data.Deployment;

/**
 * Builds a new LogManager on every get() call from a context, the app config, the policy config
 * and the deployment.
 */
public final class LogManagerFactory implements InstanceFactory {
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<AppConfig> appProvider;
    /**
     * Despite the name loggerProvider, this field supplies the PolicyConfig.
     */
    private final InstanceProvider<PolicyConfig> loggerProvider;
    private final InstanceProvider<Deployment> deploymentProvider;

    public LogManagerFactory(InstanceProvider<Context> contextProvider, InstanceProvider<AppConfig> appProvider,
                             InstanceProvider<PolicyConfig> loggerProvider,
                             InstanceProvider<Deployment> deploymentProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.loggerProvider = loggerProvider;
        this.deploymentProvider = deploymentProvider;
    }

    public static LogManagerFactory create(InstanceProvider<Context> contextProvider,
                                           InstanceProvider<AppConfig> appProvider,
                                           InstanceProvider<PolicyConfig> loggerProvider,
                                           InstanceProvider<Deployment> deploymentProvider) {
        return new LogManagerFactory(contextProvider, appProvider, loggerProvider,
                deploymentProvider);
    }

    public static LogManager provide(Context context, AppConfig appConfig,
                                     PolicyConfig policyConfig,
                                     Deployment deployment) {
        return new LogManager(context, appConfig, policyConfig, deployment);
    }

    @Override
    public LogManager get() {
        // The order matches provide(): context, AppConfig, PolicyConfig, Deployment.
        return provide(contextProvider.get(), appProvider.get(), loggerProvider.get(),
                deploymentProvider.get());
    }
}
