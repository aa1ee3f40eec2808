package com.valsaro.pr.adapt.repository.source.local;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;

import app.json.GsonProvider;

import p3.a_2;

import io.streams.FileSystem;

/**
 * Dagger factory that pairs the Gson provider, the cipher and the file system to build an
 * EncryptedSourceFactory.
 */
public final class EncryptedStoreFactory implements b3.f_2 {

    private final a_2<GsonProvider> storageProvider;
    private final a_2<Cipher> cipherProvider;
    private final a_2<FileSystem> keyProvider;

    public EncryptedStoreFactory(
            final a_2<GsonProvider> storageProvider,
            final a_2<Cipher> cipherProvider,
            final a_2<FileSystem> keyProvider
    ) {
        super();
        this.storageProvider = storageProvider;
        this.cipherProvider = cipherProvider;
        this.keyProvider = keyProvider;
    }

    public static EncryptedStoreFactory create(
            final a_2<GsonProvider> storageProvider,
            final a_2<Cipher> cipherProvider,
            final a_2<FileSystem> keyProvider
    ) {
        return new EncryptedStoreFactory(storageProvider, cipherProvider, keyProvider);
    }

    /**
     * Arguments must keep the order storage, cipher, file system, matching the constructor.
     */
    public static EncryptedSourceFactory newInstance(
            final GsonProvider storageProvider,
            final Cipher cipherProvider,
            final FileSystem keyProvider
    ) {
        return new EncryptedSourceFactory(storageProvider, cipherProvider, keyProvider);
    }

    /**
     * Resolves all three providers on every call.
     */
    @Override
    public EncryptedSourceFactory get() {
        return newInstance(storageProvider.get(), cipherProvider.get(), keyProvider.get());
    }
}
