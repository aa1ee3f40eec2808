package app.report;

import dagger.internal.Factory;

import javax.inject.Provider;

import repository.CloudApiFactory;

/**
 * Each get() builds a new CloudMetadataFactory over the current CloudApiFactory.
 */
public final class ReportServiceFactory implements Factory<CloudMetadataFactory> {
    private final Provider<CloudApiFactory> cloudApiFactoryProvider;

    public ReportServiceFactory(Provider<CloudApiFactory> cloudApiFactoryProvider) {
        this.cloudApiFactoryProvider = cloudApiFactoryProvider;
    }

    public static ReportServiceFactory create(Provider<CloudApiFactory> cloudApiFactoryProvider) {
        return new ReportServiceFactory(cloudApiFactoryProvider);
    }

    public static CloudMetadataFactory newInstance(CloudApiFactory cloudApiFactory) {
        return new CloudMetadataFactory(cloudApiFactory);
    }

    @Override
    public CloudMetadataFactory get() {
        return newInstance(this.cloudApiFactoryProvider.get());
    }
}
