/*
 * Dagger factory that builds a RingtoneController from a Context and a MediaStorage. Being in the
 * same package lets it reach the controller's package-private constructor, which code in other
 * packages cannot call.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;

import app.storage4.MediaStorage;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RingtoneControllerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<MediaStorage> mediaStorageProvider;

    public RingtoneControllerFactory(Provider<Context> contextProvider,

            Provider<MediaStorage> mediaStorageProvider) {
        this.contextProvider = contextProvider;

        this.mediaStorageProvider = mediaStorageProvider;
    }

    public static RingtoneControllerFactory create(Provider<Context> contextProvider,

            Provider<MediaStorage> mediaStorageProvider) {
        return new RingtoneControllerFactory(contextProvider,

                mediaStorageProvider);
    }

    /**
     * Forwards both arguments unchanged, with no null checks, to the package-private constructor.
     */
    public static RingtoneController provide(Context context,
                                             MediaStorage mediaStorage) {
        return new RingtoneController(context, mediaStorage);
    }

    /**
     * Resolves both providers on each call, so every get returns a distinct controller.
     */
    @Override
    public RingtoneController get() {
        return provide(contextProvider.get(),

                mediaStorageProvider.get());
    }
}
