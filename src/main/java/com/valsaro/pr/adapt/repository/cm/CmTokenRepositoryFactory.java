/*
 * Dagger factory that builds a CmTokenRepositoryConnector from an EncryptedSourceFactory and a
 * StringSupplier. create stores the two Providers, get() pulls one value from each and hands them
 * to createConnector, and code that already holds both instances can call createConnector
 * directly.
 */
package com.valsaro.pr.adapt.repository.cm;

import app.strings.StringSupplier;

import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CmTokenRepositoryFactory implements Factory {
    /**
     * Supplies the EncryptedSourceFactory, which goes in as the connector's first constructor
     * argument.
     */
    private final Provider<EncryptedSourceFactory> connectorProvider;
    /**
     * Supplies the StringSupplier, which goes in as the connector's second argument.
     */
    private final Provider<StringSupplier> tokenSourceProvider;

    public CmTokenRepositoryFactory(Provider<EncryptedSourceFactory> provider, Provider<StringSupplier> provider2) {
        this.connectorProvider = provider;
        this.tokenSourceProvider = provider2;
    }

    public static CmTokenRepositoryFactory create(Provider<EncryptedSourceFactory> provider, Provider<StringSupplier> provider2) {
        return new CmTokenRepositoryFactory(provider, provider2);
    }

    public static CmTokenRepositoryConnector createConnector(EncryptedSourceFactory encryptedSourceFactory, StringSupplier stringSupplier) {
        CmTokenRepositoryConnector instance = new CmTokenRepositoryConnector(encryptedSourceFactory, stringSupplier);
        return instance;
    }

    @Override
    public CmTokenRepositoryConnector get() {
        // Nothing is cached, so every get() returns a new connector built from whatever the
        // Providers return at that moment.
        CmTokenRepositoryConnector instance = CmTokenRepositoryFactory.createConnector(this.connectorProvider.get(), this.tokenSourceProvider.get());
        return instance;
    }
}
