/*
 * Builds a LocalLogSource from a FileSystem and a Cipher, each taken from its own Provider. Every
 * get() call asks both providers again and hands the results to newInstance, so this factory keeps
 * no instance itself. The static create and newInstance methods let callers build the factory, or
 * build the object directly without providers.
 */
package app.factory3;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import io.streams.FileSystem;

import javax.inject.Provider;

public final class ClientFactory implements Factory<LocalLogSource> {
    private final Provider<FileSystem> repositoryProvider;

    private final Provider<Cipher> cipherProvider;

    public ClientFactory(Provider<FileSystem> repositoryProvider,
                         Provider<Cipher> cipherProvider) {
        this.repositoryProvider = repositoryProvider;
        this.cipherProvider = cipherProvider;
    }

    @Override
    public LocalLogSource get() {
        return newInstance(repositoryProvider.get(), cipherProvider.get());
    }

    public static ClientFactory create(Provider<FileSystem> repositoryProvider,
                                       Provider<Cipher> cipherProvider) {
        return new ClientFactory(repositoryProvider, cipherProvider);
    }

    public static LocalLogSource newInstance(FileSystem fileSystem, Cipher cipher) {
        return new LocalLogSource(fileSystem, cipher);
    }
}
