/*
 * Supplies Deployment objects to Dagger. On each get call it pulls a RepositoryKeyStorage, a
 * RepositoriesFactory and an Authenticator from its providers and passes them, in that order,
 * through newInstance to the Deployment constructor.
 */
package com.valsaro.pr.adapt.data;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.auth.Authenticator;

import javax.inject.Provider;

public final class DeploymentFactory implements Factory {
    private final Provider<RepositoryKeyStorage> deploymentStoreProvider;
    /**
     * Supplies the RepositoriesFactory argument, while deploymentStoreProvider supplies the
     * RepositoryKeyStorage.
     */
    private final Provider<RepositoriesFactory> clientProvider;
    private final Provider<Authenticator> authenticatorProvider;

    public DeploymentFactory(
            Provider<RepositoryKeyStorage> deploymentStoreProvider,
            Provider<RepositoriesFactory> clientProvider,
            Provider<Authenticator> authenticatorProvider) {
        this.deploymentStoreProvider = deploymentStoreProvider;
        this.clientProvider = clientProvider;
        this.authenticatorProvider = authenticatorProvider;
    }

    @Override
    public Deployment get() {
        // Arguments are evaluated left to right, so if one provider throws, the later ones are not
        // queried and no Deployment is built.
        return newInstance(deploymentStoreProvider.get(), clientProvider.get(), authenticatorProvider.get());
    }

    public static DeploymentFactory create(
            Provider<RepositoryKeyStorage> deploymentStoreProvider,
            Provider<RepositoriesFactory> clientProvider,
            Provider<Authenticator> authenticatorProvider) {
        return new DeploymentFactory(deploymentStoreProvider, clientProvider, authenticatorProvider);
    }

    public static Deployment newInstance(
            RepositoryKeyStorage deploymentStore, RepositoriesFactory client,
            Authenticator authenticator) {
        return new Deployment(deploymentStore, client, authenticator);
    }
}
