/*
 * Dagger factory that builds a new RootChecker on each get from a Context, an AppConfig, an
 * AdaptInfoCollector and a RootUtils, all resolved from providers at call time and forwarded
 * through the static provide.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import com.valsaro.pr.adapt.AppConfig;

import javax.inject.Provider;
import dagger.internal.Factory;

import root.RootUtils;

public final class RootCheckerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AppConfig> appProvider;
    /**
     * Despite its name, supplies the AdaptInfoCollector, the third RootChecker argument.
     */
    private final Provider<AdaptInfoCollector> fileProvider;
    /**
     * Despite its name, supplies the RootUtils passed last to RootChecker.
     */
    private final Provider<RootUtils> loggerProvider;

    public RootCheckerFactory(Provider<Context> contextProvider, Provider<AppConfig> appProvider,
                              Provider<AdaptInfoCollector> fileProvider,
                              Provider<RootUtils> loggerProvider) {
        this.contextProvider = contextProvider;
        this.appProvider = appProvider;
        this.fileProvider = fileProvider;
        this.loggerProvider = loggerProvider;
    }

    public static RootCheckerFactory create(Provider<Context> contextProvider,
                                            Provider<AppConfig> appProvider,
                                            Provider<AdaptInfoCollector> fileProvider,
                                            Provider<RootUtils> loggerProvider) {
        return new RootCheckerFactory(contextProvider, appProvider, fileProvider, loggerProvider);
    }

    /**
     * Forwards its arguments positionally to the RootChecker constructor with no checks.
     * AdaptInfoCollectorFactory in this package produces the type the third parameter needs.
     */
    public static RootChecker provide(Context context, AppConfig appConfig,
                                      AdaptInfoCollector adaptInfoCollector,
                                      RootUtils rootUtils) {
        return new RootChecker(context, appConfig, adaptInfoCollector, rootUtils);
    }

    @Override
    public RootChecker get() {
        // Providers are called in argument order, so a throwing provider stops the later ones and
        // no checker is built.
        return provide(contextProvider.get(), appProvider.get(), fileProvider.get(),
                loggerProvider.get());
    }
}
