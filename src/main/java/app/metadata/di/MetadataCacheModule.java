/*
 * Supplies a RepositoryQuery of MetadataWriter by handing a CloudMetadataFactory to the module's
 * provideMetadataCache method. The factory is fetched from its provider on each get() call.
 * RepositoryComponent wraps this factory in a DoubleCheck provider, so within that component the
 * query is built once.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkNotNullFromProvides;

import app.report.CloudMetadataFactory;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.repository.metadata.MetadataWriter;

import javax.inject.Provider;

import repository.RepositoryQuery;

public final class MetadataCacheModule implements Factory<RepositoryQuery<MetadataWriter>> {
    private final MetadataModule module;

    private final Provider<CloudMetadataFactory> cacheProvider;

    public MetadataCacheModule(MetadataModule module,
                               Provider<CloudMetadataFactory> cacheProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public RepositoryQuery<MetadataWriter> get() {
        return provideMetadataCache(module, cacheProvider.get());
    }

    public static MetadataCacheModule create(MetadataModule module,
                                             Provider<CloudMetadataFactory> cacheProvider) {
        return new MetadataCacheModule(module, cacheProvider);
    }

    public static RepositoryQuery<MetadataWriter> provideMetadataCache(MetadataModule instance, CloudMetadataFactory cache) {
        // checkNotNullFromProvides throws if the module returns null, so consumers never receive a
        // null query.
        return checkNotNullFromProvides(instance.provideMetadataCache(cache));
    }
}
