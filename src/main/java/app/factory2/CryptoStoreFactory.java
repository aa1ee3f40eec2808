/*
 * Builds HideActionHandler objects for dependency injection from a Context, a Cipher and a
 * RepositoryKeyStorage. create wraps three providers into a factory. Each get() then pulls one
 * value from every provider and passes them to newInstance, so each call yields a new handler.
 */
package app.factory2;

import android.content.Context;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.data.RepositoryKeyStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CryptoStoreFactory implements Factory<HideActionHandler> {
    private final Provider<Context> contextProvider;

    private final Provider<Cipher> cipherProvider;

    /**
     * Supplies the RepositoryKeyStorage passed as the handler's third constructor argument.
     */
    private final Provider<RepositoryKeyStorage> dataProvider;

    public CryptoStoreFactory(Provider<Context> contextProvider, Provider<Cipher> cipherProvider,
                              Provider<RepositoryKeyStorage> dataProvider) {
        this.contextProvider = contextProvider;
        this.cipherProvider = cipherProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public HideActionHandler get() {
        return newInstance(contextProvider.get(), cipherProvider.get(), dataProvider.get());
    }

    public static CryptoStoreFactory create(Provider<Context> contextProvider,
                                            Provider<Cipher> cipherProvider,
                                            Provider<RepositoryKeyStorage> dataProvider) {
        return new CryptoStoreFactory(contextProvider, cipherProvider, dataProvider);
    }

    /**
     * Calls the constructor directly, for callers that already hold the three dependencies.
     */
    public static HideActionHandler newInstance(Context context, Cipher cipher,
                                                RepositoryKeyStorage dataStorage) {
        return new HideActionHandler(context, cipher, dataStorage);
    }
}
