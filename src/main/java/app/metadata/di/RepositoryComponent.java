/*
 * Assembles the object graph that produces the metadata RequestFactory. The Builder collects an
 * optional MetadataModule and a required AppConfig, then build() creates RepositoryComponentImpl.
 * Its initialize method wires AppConfig-backed providers into store factories and wraps the
 * module-produced openers, cache and repository in DoubleCheck providers. It then joins them
 * through MetadataRepositoryFactory. metadataProvider() resolves the chain through a DoubleCheck
 * provider, so the repository is created on the first call and reused afterwards.
 */
package app.metadata.di;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;
import static dagger.internal.Preconditions.checkNotNullFromComponent;

import android.content.Context;

import app.di8.AppConfig;
import app.json.GsonProvider;
import app.report.CloudMetadataFactory;
import app.report.ReportServiceFactory;
import app.sync.RequestFactory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages;
import com.valsaro.pr.adapt.repository.metadata.Metadata;
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository;
import com.valsaro.pr.adapt.repository.metadata.MetadataRepositoryConnector;
import com.valsaro.pr.adapt.repository.metadata.MetadataRepositoryFactory;
import com.valsaro.pr.adapt.repository.metadata.MetadataWriter;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;

import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import io.streams.FileSystem;

import repository.CloudApiFactory;
import repository.RepositoryQuery;

import storage.InstalledPackagesStore;
import storage.InstalledPackagesStoreFactory;
import storage.MetadataSourceFactory;
import storage.ContextStoreFactory;
import storage.MetadataStore;
import storage.EncryptedStoreFactory;

/**
 * Repository provider component.
 */
public final class RepositoryComponent {

    /**
     * Each call returns a new Builder with neither the module nor the dependencies set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds {@RepositoryComponent} component.
     */
    public static final class Builder {

        /**
         * Optional; if it is still null, build() substitutes a new MetadataModule.
         */
        private MetadataModule module;

        /**
         * Required; build() fails through checkBuilderRequirement while this is still null.
         */
        private AppConfig dependencies;

        private Builder() {
        }

        /**
         * Configures metadata module.
         *
         * @param module metadata module
         * @return the builder
         */
        public Builder module(final MetadataModule module) {
            // checkNotNull rejects a null module here, so the only way to get the default module
            // is to not call this method.
            this.module = checkNotNull(module);
            return this;
        }

        /**
         * Configures application dependencies.
         *
         * @param dependencies the dependencies
         * @return the builder
         */
        public Builder dependencies(final AppConfig dependencies) {
            // A null value is rejected at once by checkNotNull rather than later at build time.
            this.dependencies = checkNotNull(dependencies);
            return this;
        }

        /**
         * Builds metadata component.
         *
         * @return metadata component
         */
        public MetadataComponent build() {

            if (module == null) {
                // The default is stored in the builder itself, so a later build() on the same
                // builder reuses this module.
                this.module = new MetadataModule();
            }

            // Throws when dependencies() was never called, because every AppConfig-backed provider
            // below needs it.
            checkBuilderRequirement(dependencies, AppConfig.class);

            // Each build() returns a new implementation with its own providers, so two components
            // never share cached repositories.
            return new RepositoryComponentImpl(module, dependencies);
        }
    }


    /**
     * Aggregates dependencies for existing remote and local storage
     */
    private static final class RepositoryComponentImpl implements MetadataComponent {

        private final RepositoryComponentImpl component = this;

        private Factory<FileSystem> clientProvider;

        private Factory<com.valsaro.pr.adapt.commons.crypto.Cipher> cipherProvider;

        private Factory<GsonProvider> serviceProvider;

        private Factory<MetadataStore> sessionProvider;

        /**
         * Opener built from the encrypted MetadataStore; it is passed first to
         * MetadataRepositoryFactory.
         */
        private Provider<StoreOpener<String, Metadata>> metadataMapProvider;

        private Factory<Context> contextProvider;

        private Factory<MetadataSourceFactory> localStoreProvider;

        /**
         * Opener built from the Context-based MetadataSourceFactory; it is passed second to
         * MetadataRepositoryFactory.
         */
        private Provider<StoreOpener<String, Metadata>> metadataMapProvider2;

        private Factory<InstalledPackagesStore> installedProvider;

        private Provider<StoreOpener<String, InstalledPackages>> installedMapProvider;

        private Factory<CloudApiFactory> settingsProvider;

        private Factory<CloudMetadataFactory> cacheProvider;

        private Provider<RepositoryQuery<MetadataWriter>> metadataCacheProvider;

        private Factory<MetadataRepositoryConnector> metadataStoreProvider;

        private Provider<RequestFactory<MetadataRepository>> repositoryProvider;

        private RepositoryComponentImpl(final MetadataModule module, final AppConfig dependencies) {
            initialize(module, dependencies);
        }

        /**
         * Order matters: each assignment reads fields set on earlier lines, so moving a line above
         * the one that sets its inputs would pass null into a factory. The metadata and
         * installed-packages store factories receive the same file system, cipher and GSON
         * provider instances.
         */
        private void initialize(final MetadataModule module, final AppConfig dependencies) {
            this.clientProvider = new ClientProvider(dependencies);
            this.cipherProvider = new CipherProvider(dependencies);
            this.serviceProvider = new ServiceProvider(dependencies);
            this.sessionProvider = EncryptedStoreFactory.create(clientProvider, cipherProvider, serviceProvider);
            // DoubleCheck makes the opener a lazily created single instance within this component,
            // while sessionProvider itself is not wrapped.
            this.metadataMapProvider = DoubleCheck.provider(LocalMetadataModule.create(module, sessionProvider));
            this.contextProvider = new ContextProvider(dependencies);
            this.localStoreProvider = ContextStoreFactory.create(contextProvider);
            this.metadataMapProvider2 = DoubleCheck.provider(MetadataStoreModule.create(module, localStoreProvider));
            this.installedProvider = InstalledPackagesStoreFactory.create(clientProvider, cipherProvider, serviceProvider);
            this.installedMapProvider = DoubleCheck.provider(InstalledPackagesModule.create(module, installedProvider));
            // The cloud API factory from AppConfig feeds ReportServiceFactory, whose
            // CloudMetadataFactory backs the cached metadata query.
            this.settingsProvider = new SettingsProvider(dependencies);
            this.cacheProvider = ReportServiceFactory.create(settingsProvider);
            this.metadataCacheProvider = DoubleCheck.provider(MetadataCacheModule.create(module, cacheProvider));
            // This connector factory is not wrapped in DoubleCheck, but only repositoryProvider
            // reads it, and that provider caches its result.
            this.metadataStoreProvider = MetadataRepositoryFactory.create(metadataMapProvider, metadataMapProvider2, installedMapProvider, metadataCacheProvider);
            this.repositoryProvider = DoubleCheck.provider(MetadataRepositoryModule.create(module, metadataStoreProvider));
        }

        @Override
        public RequestFactory<MetadataRepository> metadataProvider() {
            // The first call builds the whole chain, and later calls return the same
            // RequestFactory.
            return repositoryProvider.get();
        }


        /**
         * Each nested provider reads one value from AppConfig on every get() and throws through
         * checkNotNullFromComponent if AppConfig returns null.
         */
        private static final class ServiceProvider implements Factory<GsonProvider> {

            private final AppConfig appConfig;

            ServiceProvider(AppConfig appConfigArg) {
                this.appConfig = appConfigArg;
            }

            @Override
            public GsonProvider get() {
                return checkNotNullFromComponent(appConfig.getSession());
            }
        }

        private static final class ClientProvider implements Factory<FileSystem> {

            private final AppConfig appConfig;

            ClientProvider(AppConfig appConfigArg) {
                this.appConfig = appConfigArg;
            }

            @Override
            public FileSystem get() {
                return checkNotNullFromComponent(appConfig.getStore());
            }
        }

        private static final class CipherProvider implements Factory<Cipher> {

            private final AppConfig appConfig;

            CipherProvider(AppConfig appConfigArg) {
                this.appConfig = appConfigArg;
            }

            @Override
            public Cipher get() {
                return checkNotNullFromComponent(appConfig.getCipher());
            }
        }

        private static final class ContextProvider implements Factory<Context> {
            private final AppConfig appConfig;

            ContextProvider(AppConfig appConfigArg) {
                this.appConfig = appConfigArg;
            }

            @Override
            public Context get() {
                return checkNotNullFromComponent(appConfig.getContext());
            }
        }

        private static final class SettingsProvider implements Factory<CloudApiFactory> {

            private final AppConfig appConfig;

            SettingsProvider(AppConfig appConfigArg) {
                this.appConfig = appConfigArg;
            }

            @Override
            public CloudApiFactory get() {
                return checkNotNullFromComponent(appConfig.getSettings());
            }
        }
    }
}
