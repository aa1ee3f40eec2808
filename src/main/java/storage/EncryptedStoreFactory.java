/*
 * Dagger factory for MetadataStore. get() pulls a FileSystem, a Cipher and a GsonProvider from
 * their providers, in that order, and hands them to newInstance, which calls the MetadataStore
 * constructor. Nothing is cached, so each get() queries all three providers again and returns a
 * new store.
 */
package storage;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import app.json.GsonProvider;

import io.streams.FileSystem;

import javax.inject.Provider;

public final class EncryptedStoreFactory implements Factory {
    private final Provider<FileSystem> fileSystemProvider;
    private final Provider<Cipher> cipherProvider;
    private final Provider<GsonProvider> gsonProvider;

    public EncryptedStoreFactory(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        this.fileSystemProvider = fileSystemProvider;
        this.cipherProvider = cipherProvider;
        this.gsonProvider = gsonProvider;
    }

    public static EncryptedStoreFactory create(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        return new EncryptedStoreFactory(fileSystemProvider, cipherProvider, gsonProvider);
    }

    /**
     * Static, so callers that already hold the three dependencies can build a MetadataStore
     * without any providers.
     */
    public static MetadataStore newInstance(FileSystem fileSystem, Cipher cipher, GsonProvider gsonProvider) {
        return new MetadataStore(fileSystem, cipher, gsonProvider);
    }

    @Override
    public MetadataStore get() {
        return newInstance(this.fileSystemProvider.get(), this.cipherProvider.get(), this.gsonProvider.get());
    }
}
