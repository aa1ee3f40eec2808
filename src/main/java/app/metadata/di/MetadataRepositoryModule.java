/*
 * Supplies the RequestFactory of MetadataRepository that MetadataComponent exposes, by giving a
 * MetadataRepositoryConnector to the module's provideMetadataRepository method. Each get() call
 * fetches a connector from its provider. RepositoryComponent wraps this factory in a DoubleCheck
 * provider, so its metadataProvider returns one shared instance.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkNotNullFromProvides;

import app.sync.RequestFactory;

import com.valsaro.pr.adapt.repository.metadata.MetadataRepository;
import com.valsaro.pr.adapt.repository.metadata.MetadataRepositoryConnector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetadataRepositoryModule implements Factory<RequestFactory<MetadataRepository>> {
    private final MetadataModule module;

    private final Provider<MetadataRepositoryConnector> repositoryProvider;

    public MetadataRepositoryModule(MetadataModule module,
                                    Provider<MetadataRepositoryConnector> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public RequestFactory<MetadataRepository> get() {
        return provideMetadataRepository(module, repositoryProvider.get());
    }

    public static MetadataRepositoryModule create(MetadataModule module,
                                                  Provider<MetadataRepositoryConnector> repositoryProvider) {
        return new MetadataRepositoryModule(module, repositoryProvider);
    }

    public static RequestFactory<MetadataRepository> provideMetadataRepository(MetadataModule instance, MetadataRepositoryConnector repository) {
        // A null from the module is turned into an exception here, so the component never hands
        // out a null RequestFactory.
        return checkNotNullFromProvides(instance.provideMetadataRepository(repository));
    }
}
