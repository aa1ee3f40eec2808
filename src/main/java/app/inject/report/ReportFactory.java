package app.inject.report;

import b3.Factory;

import javax.inject.Provider;

import repository.CloudApiFactory;

public final class ReportFactory implements Factory<PingRepositoryFactory> {
    private final Provider<CloudApiFactory> provider;

    public ReportFactory(Provider<CloudApiFactory> provider) {
        this.provider = provider;
    }

    @Override
    public PingRepositoryFactory get() {
        // Each call fetches a CloudApiFactory from the provider and builds a new
        // PingRepositoryFactory around it.
        return newInstance(provider.get());
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static ReportFactory create(Provider<CloudApiFactory> provider) {
        return new ReportFactory(provider);
    }

    /**
    * Creates a new {@link PingRepositoryFactory} from the given {@link CloudApiFactory}.
    */
    public static PingRepositoryFactory newInstance(CloudApiFactory apiFactoy) {
        return new PingRepositoryFactory(apiFactoy);
    }
}
