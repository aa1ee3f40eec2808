/*
 * Dagger-style factory that creates a UriMapper from a FileShareHelper and a FileAccessChecker,
 * each taken from its own Provider when get() runs; create builds the factory and newInstance
 * calls the UriMapper constructor.
 */
package app.factory.service;

import com.valsaro.pr.adapt.utils.FileAccessChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.storage.FileShareHelper;

public final class ServiceFactory implements Factory<UriMapper> {

    private final Provider<FileShareHelper> loggerProvider;
    private final Provider<FileAccessChecker> configProvider;

    /**
     * The Providers are only stored here and are not invoked until get().
     */
    public ServiceFactory(Provider<FileShareHelper> loggerProvider, Provider<FileAccessChecker> configProvider) {
        this.loggerProvider = loggerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public UriMapper get() {
        // The FileShareHelper Provider is called before the FileAccessChecker one, matching the
        // constructor's parameter order.
        return newInstance(loggerProvider.get(), configProvider.get());
    }

    public static ServiceFactory create(Provider<FileShareHelper> loggerProvider, Provider<FileAccessChecker> configProvider) {
        return new ServiceFactory(loggerProvider, configProvider);
    }

    /**
    * Creates a new {@link UriMapper} from the given dependencies.
    */
    public static UriMapper newInstance(FileShareHelper uriFileProvider, FileAccessChecker trustedStoreFileLookup) {
        return new UriMapper(uriFileProvider, trustedStoreFileLookup);
    }
}
