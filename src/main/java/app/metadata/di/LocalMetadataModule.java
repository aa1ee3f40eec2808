/*
 * Supplies a String-keyed StoreOpener for Metadata by passing a MetadataStore to the module's
 * provideLocalMetadata method. The store is fetched from its provider on each get() call. The
 * static provideLocalMetadata can also be called directly with a module and a store.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkNotNullFromProvides;

import com.valsaro.pr.adapt.repository.metadata.Metadata;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

import storage.MetadataStore;

public final class LocalMetadataModule implements Factory<StoreOpener<String, Metadata>> {
    private final MetadataModule module;

    private final Provider<MetadataStore> localProvider;

    public LocalMetadataModule(MetadataModule module,
                               Provider<MetadataStore> localProvider) {
        this.module = module;
        this.localProvider = localProvider;
    }

    @Override
    public StoreOpener<String, Metadata> get() {
        return provideLocalMetadata(module, localProvider.get());
    }

    public static LocalMetadataModule create(MetadataModule module,
                                             Provider<MetadataStore> localProvider) {
        return new LocalMetadataModule(module, localProvider);
    }

    public static StoreOpener<String, Metadata> provideLocalMetadata(MetadataModule instance, MetadataStore local) {
        // A null result from the module makes checkNotNullFromProvides throw instead of returning,
        // so every get() that returns yields a non-null opener.
        return checkNotNullFromProvides(instance.provideLocalMetadata(local));
    }
}
