package app.inject.report;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.CloudApiFactory;
import report.ReportClient;

public final class ReportFactory implements Factory<ReportClient> {
    private final Provider<CloudApiFactory> provider;

    public ReportFactory(Provider<CloudApiFactory> provider) {
        this.provider = provider;
    }

    @Override
    public ReportClient get() {
        // Each call fetches a CloudApiFactory from the provider and builds a new
        // ReportClient around it.
        return newInstance(provider.get());
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static ReportFactory create(Provider<CloudApiFactory> provider) {
        return new ReportFactory(provider);
    }

    /**
    * Creates a new {@link ReportClient} from the given {@link CloudApiFactory}.
    */
    public static ReportClient newInstance(CloudApiFactory apiFactoy) {
        return new ReportClient(apiFactoy);
    }
}
