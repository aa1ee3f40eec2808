/*
 * Produces an AdaptRepository by passing a Context and a Cipher to AppModule.provideSecureStore.
 * Each get() resolves both inputs and calls the module again; nothing is cached here. A null
 * result throws NullPointerException.
 */
package app.di5;

import android.content.Context;

import app.sync.AdaptRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import javax.inject.Provider;

public final class SecureStoreFactory implements Factory<AdaptRepository> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Cipher> cipherProvider;

    public SecureStoreFactory(AppModule module, Provider<Context> contextProvider, Provider<Cipher> cipherProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.cipherProvider = cipherProvider;
    }

    public static SecureStoreFactory create(AppModule module, Provider<Context> contextProvider, Provider<Cipher> cipherProvider) {
        return new SecureStoreFactory(module, contextProvider, cipherProvider);
    }

    public static AdaptRepository provideSecureStore(AppModule module, Context context, Cipher cipher) {
        return Preconditions.checkNotNullFromProvides(module.provideSecureStore(context, cipher));
    }

    @Override
    public AdaptRepository get() {
        // The Context is resolved before the Cipher. If the Context provider throws, the Cipher is
        // never requested.
        return provideSecureStore(this.module, this.contextProvider.get(), this.cipherProvider.get());
    }
}
