/*
 * Builds ExternalStorageFinder objects for dependency injection. get() resolves the locator and
 * mounts-reader providers on every call and passes them to newInstance, so each call yields a new
 * finder.
 */
package app.storage;

import dagger.internal.Factory;

import io.streams.FileSystem;

import javax.inject.Provider;

import volumes.FallbackLocator;

public final class ExternalStorageFinderFactory implements Factory<ExternalStorageFinder> {
    private final Provider<FallbackLocator> locatorProvider;

    private final Provider<FileSystem> mountsReaderProvider;

    public ExternalStorageFinderFactory(Provider<FallbackLocator> locatorProvider,
                                        Provider<FileSystem> mountsReaderProvider) {
        this.locatorProvider = locatorProvider;
        this.mountsReaderProvider = mountsReaderProvider;
    }

    @Override
    public ExternalStorageFinder get() {
        return newInstance(locatorProvider.get(), mountsReaderProvider.get());
    }

    public static ExternalStorageFinderFactory create(Provider<FallbackLocator> locatorProvider,
                                                      Provider<FileSystem> mountsReaderProvider) {
        return new ExternalStorageFinderFactory(locatorProvider, mountsReaderProvider);
    }

    /**
     * Lives in the finder's package, so it can reach the package-private constructor that code in
     * other packages cannot call.
     */
    public static ExternalStorageFinder newInstance(FallbackLocator fallbackLocator,
                                                    FileSystem mountsReader) {
        return new ExternalStorageFinder(fallbackLocator, mountsReader);
    }
}
