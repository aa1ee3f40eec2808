/*
 * Supplies a String-keyed StoreOpener for Metadata built from a MetadataSourceFactory rather than
 * from a MetadataStore. RepositoryComponent uses both this and LocalMetadataModule, which yield
 * the same type, and passes them as separate arguments to MetadataRepositoryFactory. Each get()
 * call fetches a source factory from its provider and routes it through the static
 * provideMetadataStore.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkNotNullFromProvides;

import com.valsaro.pr.adapt.repository.metadata.Metadata;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import storage.MetadataSourceFactory;

public final class MetadataStoreModule implements Factory<StoreOpener<String, Metadata>> {
    private final MetadataModule module;

    private final Provider<MetadataSourceFactory> localStoreProvider;

    public MetadataStoreModule(MetadataModule module,
                               Provider<MetadataSourceFactory> localStoreProvider) {
        this.module = module;
        this.localStoreProvider = localStoreProvider;
    }

    @Override
    public StoreOpener<String, Metadata> get() {
        // In RepositoryComponent the source factory comes from ContextStoreFactory, built on the
        // application Context supplied by AppConfig.
        return provideMetadataStore(module, localStoreProvider.get());
    }

    public static MetadataStoreModule create(MetadataModule module,
                                             Provider<MetadataSourceFactory> localStoreProvider) {
        return new MetadataStoreModule(module, localStoreProvider);
    }

    public static StoreOpener<String, Metadata> provideMetadataStore(MetadataModule instance, MetadataSourceFactory localStore) {
        // The module must not return null. checkNotNullFromProvides throws so that a missing store is
        // caught at this point.
        return checkNotNullFromProvides(instance.provideMetadataStore(localStore));
    }
}
