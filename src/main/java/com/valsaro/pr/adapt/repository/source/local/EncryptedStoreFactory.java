/*
 * Supplies EncryptedSourceFactory objects to Dagger from three providers: a GsonProvider, a Cipher
 * and a FileSystem. The providers are stored as given and resolved only inside get(), which passes
 * their current values to newInstance on every call.
 */
package com.valsaro.pr.adapt.repository.source.local;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;

import app.json.GsonProvider;

import javax.inject.Provider;

import io.streams.FileSystem;

public final class EncryptedStoreFactory implements Factory {

    private final Provider<GsonProvider> storageProvider;
    private final Provider<Cipher> cipherProvider;
    /**
     * Supplies the FileSystem that becomes the third constructor argument of
     * EncryptedSourceFactory. In newInstance the parameters keep the provider names but hold
     * resolved objects.
     */
    private final Provider<FileSystem> keyProvider;

    public EncryptedStoreFactory(
            final Provider<GsonProvider> storageProvider,
            final Provider<Cipher> cipherProvider,
            final Provider<FileSystem> keyProvider
    ) {
        super();
        this.storageProvider = storageProvider;
        this.cipherProvider = cipherProvider;
        this.keyProvider = keyProvider;
    }

    public static EncryptedStoreFactory create(
            final Provider<GsonProvider> storageProvider,
            final Provider<Cipher> cipherProvider,
            final Provider<FileSystem> keyProvider
    ) {
        return new EncryptedStoreFactory(storageProvider, cipherProvider, keyProvider);
    }

    public static EncryptedSourceFactory newInstance(
            final GsonProvider storageProvider,
            final Cipher cipherProvider,
            final FileSystem keyProvider
    ) {
        return new EncryptedSourceFactory(storageProvider, cipherProvider, keyProvider);
    }

    @Override
    public EncryptedSourceFactory get() {
        return newInstance(storageProvider.get(), cipherProvider.get(), keyProvider.get());
    }
}
