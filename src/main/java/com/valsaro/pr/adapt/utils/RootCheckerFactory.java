package com.valsaro.pr.adapt.utils;

import android.content.Context;

import com.valsaro.pr.adapt.AppConfig;

import provision.InstanceProvider;
import injection.InstanceFactory;

import root.RootUtils;

/**
 * Builds a new RootChecker on every get() call from four providers.
 */
public final class RootCheckerFactory implements InstanceFactory {
    private final InstanceProvider<Context> contextProvider;
    private final InstanceProvider<AppConfig> appProvider;
    /**
     * Despite the name fileProvider, this field supplies the AdaptInfoCollector.
     */
    private final InstanceProvider<AdaptInfoCollector> fileProvider;
    /**
     * Despite the name loggerProvider, this field supplies the RootUtils instance.
     */
    private final InstanceProvider<RootUtils> loggerProvider;

    public RootCheckerFactory(InstanceProvider<Context> contextProvider, InstanceProvider<AppConfig> appProvider,
                              InstanceProvider<AdaptInfoCollector> fileProvider,
                              InstanceProvider<RootUtils> loggerProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.fileProvider = fileProvider;
        this.loggerProvider = loggerProvider;
    }

    public static RootCheckerFactory create(InstanceProvider<Context> contextProvider,
                                            InstanceProvider<AppConfig> appProvider,
                                            InstanceProvider<AdaptInfoCollector> fileProvider,
                                            InstanceProvider<RootUtils> loggerProvider) {
        return new RootCheckerFactory(contextProvider, appProvider, fileProvider, loggerProvider);
    }

    public static RootChecker provide(Context context, AppConfig appConfig,
                                      AdaptInfoCollector adaptInfoCollector,
                                      RootUtils rootUtils) {
        return new RootChecker(context, appConfig, adaptInfoCollector, rootUtils);
    }

    @Override
    public RootChecker get() {
        // The argument order must match provide(): context, AppConfig, AdaptInfoCollector,
        // RootUtils. Reordering the arguments would misassign same-shaped parameters only if their
        // types matched, and here they do not.
        return provide(contextProvider.get(), appProvider.get(), fileProvider.get(),
                loggerProvider.get());
    }
}
