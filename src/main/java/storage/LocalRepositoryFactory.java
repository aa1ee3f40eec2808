/*
 * Dagger factory whose product, PvplConfigStore, takes the same FileSystem, Cipher and
 * GsonProvider dependencies as the MetadataStore built by EncryptedStoreFactory. create wraps the
 * providers, and newInstance is where the PvplConfigStore constructor is called.
 */
package storage;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import app.instruction.merge.PvplConfigStore;
import app.json.GsonProvider;

import io.streams.FileSystem;

import javax.inject.Provider;

/**
 * Each get() resolves all three providers and builds a new PvplConfigStore.
 */
public final class LocalRepositoryFactory implements Factory {
    /**
     * The providers themselves are held, not their values, so nothing is resolved until get()
     * runs.
     */
    private final Provider<FileSystem> fileSystemProvider;
    private final Provider<Cipher> cipherProvider;
    private final Provider<GsonProvider> gsonProvider;

    public LocalRepositoryFactory(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        this.fileSystemProvider = fileSystemProvider;
        this.cipherProvider = cipherProvider;
        this.gsonProvider = gsonProvider;
    }

    public static LocalRepositoryFactory create(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        return new LocalRepositoryFactory(fileSystemProvider, cipherProvider, gsonProvider);
    }

    public static PvplConfigStore newInstance(FileSystem fileSystem, Cipher cipher, GsonProvider gsonProvider) {
        return new PvplConfigStore(fileSystem, cipher, gsonProvider);
    }

    @Override
    public PvplConfigStore get() {
        // Providers are resolved in argument order: file system, then cipher, then Gson provider.
        // If one throws, the later ones are not called.
        return newInstance(this.fileSystemProvider.get(), this.cipherProvider.get(), this.gsonProvider.get());
    }
}
