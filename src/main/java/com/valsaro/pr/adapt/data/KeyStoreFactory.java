/*
 * Supplies RepositoryKeyStorage objects to Dagger by pairing a Preferences store with a Cipher.
 * get reads both providers on every call and passes the values to newInstance, which calls the
 * RepositoryKeyStorage constructor.
 */
package com.valsaro.pr.adapt.data;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import app.preferences.Preferences;

import javax.inject.Provider;

public final class KeyStoreFactory implements Factory {
    private final Provider<Preferences> storageProvider;
    private final Provider<Cipher> cipherProvider;

    public KeyStoreFactory(Provider<Preferences> storageProvider, Provider<Cipher> cipherProvider) {
        this.storageProvider = storageProvider;
        this.cipherProvider = cipherProvider;
    }

    @Override
    public RepositoryKeyStorage get() {
        return newInstance(storageProvider.get(), cipherProvider.get());
    }

    public static KeyStoreFactory create(
            Provider<Preferences> storageProvider, Provider<Cipher> cipherProvider) {
        return new KeyStoreFactory(storageProvider, cipherProvider);
    }

    /**
     * Argument order is storage, then cipher; the result is the key storage type CoreFactory
     * takes.
     */
    public static RepositoryKeyStorage newInstance(Preferences storage, Cipher cipher) {
        return new RepositoryKeyStorage(storage, cipher);
    }
}
