/*
 * Builds BrandResolver objects from an Android Context for dependency injection. create wraps a
 * Context provider, and get asks that provider for a Context and hands it to newInstance.
 */
package com.valsaro.pr.adapt.gui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityViewFactory implements Factory {
    private final Provider<Context> contextProvider;

    public ActivityViewFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public BrandResolver get() {
        // Each call takes a fresh Context from the provider and builds a new BrandResolver, so
        // nothing is cached between calls.
        return newInstance(contextProvider.get());
    }

    public static ActivityViewFactory create(Provider<Context> contextProvider) {
        return new ActivityViewFactory(contextProvider);
    }

    public static BrandResolver newInstance(Context context) {
        return new BrandResolver(context);
    }
}
