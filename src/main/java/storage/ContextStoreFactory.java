/*
 * Dagger factory producing a MetadataSourceFactory. get() resolves the Context provider on every
 * call and passes it to newInstance, so each call yields a new instance. create only wraps the
 * provider.
 */
package storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextStoreFactory implements Factory {
    private final Provider<Context> contextProvider;

    public ContextStoreFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStoreFactory create(Provider<Context> contextProvider) {
        return new ContextStoreFactory(contextProvider);
    }

    public static MetadataSourceFactory newInstance(Context context) {
        return new MetadataSourceFactory(context);
    }

    @Override
    public MetadataSourceFactory get() {
        return newInstance(this.contextProvider.get());
    }
}
