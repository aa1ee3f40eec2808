/*
 * Assembles the repository dependency graph from an AppConfig and two modules, and exposes the
 * instruction and Pvpl request factories. Builder collects the inputs, and build creates
 * ComponentImpl, whose initialize wires every provider once. AppConfig getters feed the file
 * system, cipher, session, context and cloud API adapters. These feed the stores and cloud
 * repositories, module-backed factories turn those into sources and queries, connectors combine
 * them, and request factories sit on top. The file system, cipher and session providers are shared
 * by all three store factories, and the cloud API provider by both cloud repositories.
 */
package repository.di;

import android.content.Context;

import app.di8.AppConfig;

import app.instruction.InstructionCloudRepository;
import app.instruction.InstructionRepositoryFactoryModule;
import app.instruction.PvplCloudRepository;
import app.instruction.PvplRepositoryFactoryModule;

import app.instruction.merge.InstructionEntity;
import app.instruction.merge.InstructionStore;
import app.instruction.merge.InstructionStoreFactory;
import app.instruction.merge.LegacyInstructionSourceFactory;
import app.instruction.merge.PvplConfigStore;
import app.instruction.merge.PvplConfigStoreFactory;

import app.json.GsonProvider;

import app.sync.RequestFactory;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository;
import com.valsaro.pr.adapt.repository.instruction.InstructionRepositoryConnector;
import com.valsaro.pr.adapt.repository.instruction.InstructionRepositoryConnectorFactory;
import com.valsaro.pr.adapt.repository.instruction.InstructionSource;
import com.valsaro.pr.adapt.repository.instruction.PvplConfig;
import com.valsaro.pr.adapt.repository.instruction.PvplDataSource;
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository;
import com.valsaro.pr.adapt.repository.instruction.PvplRepositoryConnector;
import com.valsaro.pr.adapt.repository.instruction.PvplRepositoryConnectorFactory;
import com.valsaro.pr.adapt.repository.instruction.local.InstructionLegacySource;
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;
import com.valsaro.pr.adapt.repository.source.local.StoreProvider;

import io.streams.FileSystem;

import repository.CloudApiFactory;
import repository.RepositoryQuery;

import java.util.List;

/**
 * Only builder creates components; ComponentImpl is private, so callers see it only as a
 * RepositoryComponent.
 */
public final class RepositoryComponents {
    public static Builder builder() {
        return new Builder();
    }

    private static final class ComponentImpl implements RepositoryComponent {
        private final ComponentImpl self = this;
        /**
         * Plain Factory fields are not wrapped in DoubleCheck, so whether each get reuses an
         * instance depends on the factory itself. The Provider fields hold DoubleCheck wrappers,
         * which create their value once and return it on every later get.
         */
        private Factory<FileSystem> fileUtilsProvider;
        private Factory<Cipher> cipherProvider;
        private Factory<GsonProvider> sessionProvider;
        /**
         * One InstructionStore provider serves both the instruction local source and the Pvpl
         * local source.
         */
        private Factory<InstructionStore> repositoryProvider;
        private Provider<StoreProvider<String, InstructionEntity>> localSourceProvider;
        private Factory<Context> contextProvider;
        private Factory<InstructionLegacySource> legacySourceProvider;
        private Provider<StoreListProvider<String, List<InstructionEntity>>> instructionListProvider;
        /**
         * Holds the CloudApiFactory read from AppConfig.getSettings; both the instruction and the
         * Pvpl cloud repositories are built from it.
         */
        private Factory<CloudApiFactory> legacyConfigProvider;
        private Factory<InstructionCloudRepository> legacyConfigRepoProvider;
        private Provider<RepositoryQuery<InstructionSource>> instructionDataProvider;
        private Factory<InstructionRepositoryConnector> instructionSourceFactory;
        private Provider<RequestFactory<InstructionLocalRepository>> instructionSourceProvider;
        private Factory<PvplConfigStore> pvplDaoProvider;
        private Provider<StoreOpener<String, PvplConfig>> pvplConfigSourceProvider;
        private Provider<StoreProvider<String, InstructionEntity>> pvplLocalSourceProvider;
        private Factory<PvplCloudRepository> pvplConfigDaoProvider;
        private Provider<RepositoryQuery<PvplDataSource>> pvplDataProvider;
        private Factory<PvplRepositoryConnector> pvplInstructionFactory;
        private Provider<RequestFactory<PvplLocalRepository>> pvplSourceProvider;

        private ComponentImpl(final RepositoryModule repositoryModuleParam,
                              final InstructionModule instructionModuleParam,
                              final AppConfig appComponentParam) {
            initialize(repositoryModuleParam, instructionModuleParam, appComponentParam);
        }

        /**
         * Assignment order matters: each create call receives the current value of earlier fields.
         * A provider must therefore be assigned before any line that passes it on, or the consumer
         * would capture null.
         */
        private void initialize(final RepositoryModule repositoryModuleParam,
                                final InstructionModule instructionModuleParam,
                                final AppConfig appComponentParam) {
            this.fileUtilsProvider = new FileUtilsProvider(appComponentParam);
            this.cipherProvider = new CipherProvider(appComponentParam);
            this.sessionProvider = new SessionProvider(appComponentParam);
            this.repositoryProvider = InstructionStoreFactory.create(fileUtilsProvider, cipherProvider, sessionProvider);
            // Wrapped in DoubleCheck, so LocalSourceFactory.get and the module method behind it
            // run at most once per component.
            this.localSourceProvider = DoubleCheck.provider(LocalSourceFactory.create(repositoryModuleParam, repositoryProvider));
            this.contextProvider = new ContextProvider(appComponentParam);
            this.legacySourceProvider = LegacyInstructionSourceFactory.create(contextProvider, fileUtilsProvider, cipherProvider, sessionProvider);
            this.instructionListProvider = DoubleCheck.provider(LegacySourceFactory.create(repositoryModuleParam, legacySourceProvider));
            this.legacyConfigProvider = new LegacyConfigProvider(appComponentParam);
            // The cloud repositories chain off the settings adapter: CloudApiFactory becomes an
            // InstructionCloudRepository here and a PvplCloudRepository at the Pvpl step below.
            this.legacyConfigRepoProvider = InstructionRepositoryFactoryModule.create(legacyConfigProvider);
            this.instructionDataProvider = DoubleCheck.provider(InstructionDaoFactory.create(repositoryModuleParam, legacyConfigRepoProvider));
            // The instruction connector combines the local store, the legacy list store and the
            // cloud query. All three are cached providers, so repeated connector creation reuses
            // the same inputs.
            this.instructionSourceFactory = InstructionRepositoryConnectorFactory.create(localSourceProvider, instructionListProvider, instructionDataProvider);
            // Top of the instruction chain; caching this provider makes instructionSource return
            // the same RequestFactory on every call.
            this.instructionSourceProvider = DoubleCheck.provider(InstructionRepositoryFactory.create(repositoryModuleParam, instructionSourceFactory));
            this.pvplDaoProvider = PvplConfigStoreFactory.create(fileUtilsProvider, cipherProvider, sessionProvider);
            this.pvplConfigSourceProvider = DoubleCheck.provider(PvplConfigFactory.create(instructionModuleParam, pvplDaoProvider));
            // Reuses repositoryProvider, the same InstructionStore source as the instruction side,
            // but routes it through InstructionModule into a separate cached provider.
            this.pvplLocalSourceProvider = DoubleCheck.provider(LocalConfigFactory.create(instructionModuleParam, repositoryProvider));
            this.pvplConfigDaoProvider = PvplRepositoryFactoryModule.create(legacyConfigProvider);
            this.pvplDataProvider = DoubleCheck.provider(LegacyConfigFactory.create(instructionModuleParam, pvplConfigDaoProvider));
            // Mirrors the instruction chain with InstructionModule bindings: the config opener,
            // local store and cloud query feed the Pvpl connector.
            this.pvplInstructionFactory = PvplRepositoryConnectorFactory.create(pvplConfigSourceProvider, pvplLocalSourceProvider, pvplDataProvider);
            this.pvplSourceProvider = DoubleCheck.provider(PvplRepositoryFactory.create(instructionModuleParam, pvplInstructionFactory));
        }

        @Override
        public RequestFactory<InstructionLocalRepository> instructionSource() {
            // The first call resolves the whole instruction chain; later calls get the cached
            // factory.
            return instructionSourceProvider.get();
        }

        @Override
        public RequestFactory<PvplLocalRepository> pvplSource() {
            // The first call builds the config store, local source, cloud repository and
            // connector; later calls reuse the result.
            return pvplSourceProvider.get();
        }

        /**
         * Each adapter re-reads its AppConfig getter on every get without caching, and
         * checkNotNullFromComponent throws if the getter returns null.
         */
        private static final class FileUtilsProvider implements Factory<FileSystem> {
            private final AppConfig component;

            FileUtilsProvider(final AppConfig component) {
                this.component = component;
            }

            @Override
            public FileSystem get() {
                return Preconditions.checkNotNullFromComponent(component.getStore());
            }
        }

        private static final class CipherProvider implements Factory<Cipher> {
            private final AppConfig component;

            CipherProvider(final AppConfig component) {
                this.component = component;
            }

            @Override
            public Cipher get() {
                return Preconditions.checkNotNullFromComponent(component.getCipher());
            }
        }

        private static final class SessionProvider implements Factory<GsonProvider> {
            private final AppConfig component;

            SessionProvider(final AppConfig component) {
                this.component = component;
            }

            @Override
            public GsonProvider get() {
                return Preconditions.checkNotNullFromComponent(component.getSession());
            }
        }

        private static final class ContextProvider implements Factory<Context> {
            private final AppConfig component;

            ContextProvider(final AppConfig component) {
                this.component = component;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(component.getContext());
            }
        }

        /**
         * Adapts AppConfig.getSettings into the CloudApiFactory binding used by both cloud
         * repositories.
         */
        private static final class LegacyConfigProvider implements Factory<CloudApiFactory> {
            private final AppConfig component;

            LegacyConfigProvider(final AppConfig component) {
                this.component = component;
            }

            @Override
            public CloudApiFactory get() {
                return Preconditions.checkNotNullFromComponent(component.getSettings());
            }
        }
    }

    /**
     * Only appComponent is required; modules left unset are replaced by fresh default instances in
     * build.
     */
    public static final class Builder {
        private RepositoryModule repositoryModule;

        private InstructionModule instructionModule;

        private AppConfig appComponent;

        private Builder() {
        }

        public Builder appComponent(final AppConfig appComponent) {
            // Rejects null immediately with an exception, so an unset value can only come from
            // never calling this setter.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public RepositoryComponent build() {
            // Defaults are stored in the builder fields. A second build call therefore reuses
            // these module instances while creating a new component with its own cached providers.
            if (repositoryModule == null) {
                repositoryModule = new RepositoryModule();
            }
            if (instructionModule == null) {
                instructionModule = new InstructionModule();
            }
            // Throws IllegalStateException naming AppConfig if appComponent was never set. This
            // runs after the module defaults, so those are assigned even when build fails.
            Preconditions.checkBuilderRequirement(appComponent, AppConfig.class);
            return new ComponentImpl(repositoryModule, instructionModule, appComponent);
        }

        public Builder repositoryModule(final RepositoryModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public Builder instructionModule(final InstructionModule instructionModule) {
            this.instructionModule = Preconditions.checkNotNull(instructionModule);
            return this;
        }
    }
}
