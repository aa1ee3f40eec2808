package storage;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import app.json.GsonProvider;

import io.streams.FileSystem;

import javax.inject.Provider;

/**
 * Each get() resolves all three providers and builds a new InstalledPackagesStore.
 */
public final class InstalledPackagesStoreFactory implements Factory<InstalledPackagesStore> {
    private final Provider<FileSystem> fileSystemProvider;
    private final Provider<Cipher> cipherProvider;
    private final Provider<GsonProvider> gsonProvider;

    public InstalledPackagesStoreFactory(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        this.fileSystemProvider = fileSystemProvider;
        this.cipherProvider = cipherProvider;
        this.gsonProvider = gsonProvider;
    }

    public static InstalledPackagesStoreFactory create(Provider<FileSystem> fileSystemProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> gsonProvider) {
        return new InstalledPackagesStoreFactory(fileSystemProvider, cipherProvider, gsonProvider);
    }

    public static InstalledPackagesStore newInstance(FileSystem fileSystem, Cipher cipher, GsonProvider gsonProvider) {
        return new InstalledPackagesStore(fileSystem, cipher, gsonProvider);
    }

    @Override
    public InstalledPackagesStore get() {
        return newInstance(this.fileSystemProvider.get(), this.cipherProvider.get(), this.gsonProvider.get());
    }
}
