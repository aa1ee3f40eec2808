/*
 * Builds a RebootManager from a Context, Preferences and a RingerController, each taken from its
 * own Provider. Every get() call asks all three providers again and passes their results to
 * newInstance in that order, so each call creates a new RebootManager. The static create method
 * wraps three providers into a factory. The static newInstance method skips providers for callers
 * that already hold the three values.
 */
package app.inject2;

import android.content.Context;

import app.preferences.Preferences;

import com.valsaro.pr.adapt.utils.volume.RingerController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<RebootManager> {
    private final Provider<Context> contextProvider;

    private final Provider<Preferences> dependencyProvider;

    private final Provider<RingerController> settingsProvider;

    public ServiceFactory(Provider<Context> contextProvider,
                          Provider<Preferences> dependencyProvider,
                          Provider<RingerController> settingsProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public RebootManager get() {
        return newInstance(contextProvider.get(), dependencyProvider.get(), settingsProvider.get());
    }

    public static ServiceFactory create(Provider<Context> contextProvider,
                                        Provider<Preferences> dependencyProvider,
                                        Provider<RingerController> settingsProvider) {
        return new ServiceFactory(contextProvider, dependencyProvider, settingsProvider);
    }

    public static RebootManager newInstance(Context context, Preferences dependency, RingerController settings) {
        return new RebootManager(context, dependency, settings);
    }
}
