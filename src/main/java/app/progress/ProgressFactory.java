/*
 * Dagger factory for ProgressCarrier that pulls a Context and a NotificationEngine from their
 * providers on every get() and constructs a new carrier each time, so nothing is cached here. The
 * static newInstance builds one from already-resolved dependencies, and create only bundles the
 * two providers.
 */
package app.progress;

import app.factory2.NotificationEngine;

import android.content.Context;

import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgressFactory implements Factory<ProgressCarrier> {

    private final Provider<Context> contextProvider;
    private final Provider<NotificationEngine> dependencyProvider;

    public ProgressFactory(
            Provider<Context> contextProvider,
            Provider<NotificationEngine> dependencyProvider
    ) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static ProgressFactory create(
            Provider<Context> contextProvider,
            Provider<NotificationEngine> dependencyProvider
    ) {
        return new ProgressFactory(contextProvider, dependencyProvider);
    }

    public static ProgressCarrier newInstance(
        Context context,
            NotificationEngine dependency
    ) {
        return new ProgressCarrier(context, dependency);
    }

    @Override
    public ProgressCarrier get() {
        // Both providers are queried on each call, context first.
        return newInstance(
                contextProvider.get(), dependencyProvider.get());
    }
}
