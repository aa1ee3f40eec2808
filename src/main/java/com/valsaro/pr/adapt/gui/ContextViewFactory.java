package com.valsaro.pr.adapt.gui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * This class provides generation of branding manager
 * based on context
 */
public final class ContextViewFactory implements Factory {
    /**
     * The context is requested from the provider on each get(), not at construction.
     */
    private final Provider<Context> contextProvider;

    public ContextViewFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Returns a new NotificationBranding on every call; instances are not shared.
     */
    @Override
    public NotificationBranding get() {
        return newInstance(contextProvider.get());
    }

    /**
     * Stores the provider only.
     */
    public static ContextViewFactory create(Provider<Context> contextProvider) {
        return new ContextViewFactory(contextProvider);
    }

    /**
     * Creates the branding manager
     *
     * @param context -  application context
     * @return the instance of NotificationBranding
     */
    public static NotificationBranding newInstance(Context context) {
        return new NotificationBranding(context);
    }
}
