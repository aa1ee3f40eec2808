/*
 * Dagger-style factory for PendingActionsStore. get() pulls a FileSystem, a Cipher and a
 * GsonProvider from three Providers and passes them to newInstance, which calls the store's
 * constructor, so each call returns a new store. create builds the factory from the same
 * Providers.
 */
package app.repository.ping;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;

import app.json.GsonProvider;

import javax.inject.Provider;

import io.streams.FileSystem;

public final class ClientFactory implements Factory<PendingActionsStore> {
    private final Provider<FileSystem> sessionProvider;

    private final Provider<Cipher> cipherProvider;

    private final Provider<GsonProvider> clientProvider;

    /**
     * Keeps the Providers unresolved, so lookups happen on each get() call.
     */
    public ClientFactory(Provider<FileSystem> sessionProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> clientProvider) {
        this.sessionProvider = sessionProvider;
        this.cipherProvider = cipherProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public PendingActionsStore get() {
        return newInstance(sessionProvider.get(), cipherProvider.get(), clientProvider.get());
    }

    public static ClientFactory create(Provider<FileSystem> sessionProvider, Provider<Cipher> cipherProvider, Provider<GsonProvider> clientProvider) {
        return new ClientFactory(sessionProvider, cipherProvider, clientProvider);
    }

    /**
    * Creates a new {@link PendingActionsStore} from the given dependencies.
    */
    public static PendingActionsStore newInstance(FileSystem sessionFile, Cipher cipher, GsonProvider factory) {
        // Argument order must follow the constructor: FileSystem, then Cipher, then GsonProvider.
        return new PendingActionsStore(sessionFile, cipher, factory);
    }
}
