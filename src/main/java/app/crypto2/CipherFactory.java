/*
 * Dagger-style factory producing a Cipher: each get() takes a CryptoFactory from its Provider and
 * passes it to newInstance, which calls the Cipher constructor.
 */
package app.crypto2;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CipherFactory implements Factory<Cipher> {
    private final Provider<CryptoFactory> provider;

    public CipherFactory(Provider<CryptoFactory> provider) {
        this.provider = provider;
    }

    @Override
    public Cipher get() {
        // A new Cipher is constructed on every call rather than cached here.
        return newInstance(provider.get());
    }

    public static CipherFactory create(Provider<CryptoFactory> provider) {
        return new CipherFactory(provider);
    }

    /**
    * Creates a new {@link Cipher} backed by the given {@link CryptoFactory}.
    */
    public static Cipher newInstance(CryptoFactory cryptoFactory) {
        return new Cipher(cryptoFactory);
    }
}
