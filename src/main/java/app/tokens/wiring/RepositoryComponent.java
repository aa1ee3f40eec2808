/*
 * Dagger component that builds a CmTokenRepository RequestFactory from a TokenRepositoryModule and
 * an AppConfig. The Builder collects both and hands them to ComponentImpl, whose initialize wires
 * a provider graph once: AppConfig-backed providers feed EncryptedStoreFactory, which together
 * with the cached FCM StringSupplier feeds CmTokenRepositoryFactory, whose connector feeds
 * CmRepositoryFactory. No repository or string supplier is built until repository() is first
 * called; that call runs the chain and caches the result.
 */
package app.tokens.wiring;

import app.di8.AppConfig;
import app.json.GsonProvider;
import app.strings.StringSupplier;
import app.sync.RequestFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepository;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepositoryConnector;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepositoryFactory;
import com.valsaro.pr.adapt.repository.cm.remote.fcm.FirebaseCloudMessagingFactory;
import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory;
import com.valsaro.pr.adapt.repository.source.local.EncryptedStoreFactory;
import io.streams.FileSystem;

public final class RepositoryComponent {
    /**
     * Each call returns a new, empty Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private TokenRepositoryModule module;

        /**
         * Required; build fails when it was never set.
         */
        private AppConfig dependencies;

        private Builder() {
        }

        public Builder setModule(TokenRepositoryModule module) {
            // Setter values are passed through Preconditions.checkNotNull before they are stored.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setDependencies(AppConfig dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        public TokenRepositoryProvider build() {
            // The module is optional and falls back to a default instance
            if (module == null) {
                this.module = new TokenRepositoryModule();
            }
            // checkBuilderRequirement throws an IllegalStateException when setDependencies was
            // never called.
            Preconditions.checkBuilderRequirement(dependencies, AppConfig.class);
            // Each build call gives a separate component with its own cached instances.
            return new ComponentImpl(module, dependencies);
        }
    }

    /**
     * Holds the provider graph for one built component; initialize assigns every provider field
     * once.
     */
    private static final class ComponentImpl implements TokenRepositoryProvider {
        private final ComponentImpl self = this;

        private Factory<FileSystem> tetheringProvider;

        private Factory<GsonProvider> settingsProvider;

        private Factory<EncryptedSourceFactory> localDataProvider;

        private Factory<Cipher> cipherProvider;

        /**
         * Shared by every connector built in this component, since the wrapper keeps the first
         * supplier it gets.
         */
        private Provider<StringSupplier> stringProvider;

        /**
         * Unwrapped factory; each get makes a new connector, but the cached repositoryProvider
         * asks for one only once.
         */
        private Factory<CmTokenRepositoryConnector> connectorProvider;

        /**
         * repository() returns this same instance on every call for the component's lifetime.
         */
        private Provider<RequestFactory<CmTokenRepository>> repositoryProvider;

        private ComponentImpl(TokenRepositoryModule module, AppConfig dependencies) {
            initialize(module, dependencies);
        }

        /**
         * Order matters: each provider is built from ones assigned earlier, so moving a line above
         * its inputs would pass a null field into create.
         */
        private void initialize(final TokenRepositoryModule module, final AppConfig dependencies) {
            this.settingsProvider = new SettingsProvider(dependencies);
            this.cipherProvider = new CipherProvider(dependencies);
            this.tetheringProvider = new TetheringProvider(dependencies);
            // EncryptedStoreFactory takes the three AppConfig-backed providers in the order
            // settings, cipher, file system.
            this.localDataProvider = EncryptedStoreFactory.create(this.settingsProvider,
                    this.cipherProvider, this.tetheringProvider);
            // The FCM string source and the repository are wrapped with DoubleCheck.provider; the connector and
            // store are not.
            this.stringProvider = DoubleCheck.provider(FcmTokenFactory.create(module,
                    FirebaseCloudMessagingFactory.getInstance()));
            // The connector combines the encrypted local store with the shared FCM string source.
            this.connectorProvider = CmTokenRepositoryFactory.create(this.localDataProvider,
                    this.stringProvider);
            // Trace of the first repository() call: DoubleCheck calls CmRepositoryFactory.get,
            // which reads connectorProvider, which reads a new encrypted store and the cached
            // StringSupplier; later calls return the stored result without repeating this.
            this.repositoryProvider = DoubleCheck.provider(CmRepositoryFactory.create(module,
                    this.connectorProvider));
        }

        @Override
        public RequestFactory<CmTokenRepository> repository() {
            return repositoryProvider.get();
        }

        /**
         * Reads the Gson provider from AppConfig on each get; the result passes through Preconditions.checkNotNullFromComponent.
         */
        private static final class SettingsProvider implements Factory<GsonProvider> {
            private final AppConfig dependencies;

            SettingsProvider(AppConfig dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public GsonProvider get() {
                // getSession supplies the GsonProvider; a null return makes
                // checkNotNullFromComponent throw a NullPointerException.
                return Preconditions.checkNotNullFromComponent(dependencies.getSession());
            }
        }

        /**
         * Reads the cipher from AppConfig on each get; the result passes through Preconditions.checkNotNullFromComponent.
         */
        private static final class CipherProvider implements Factory<Cipher> {
            private final AppConfig dependencies;

            CipherProvider(AppConfig dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public Cipher get() {
                // A null cipher from AppConfig throws here instead of reaching the encrypted
                // store.
                return Preconditions.checkNotNullFromComponent(dependencies.getCipher());
            }
        }

        /**
         * Reads the file system from AppConfig on each get; the result passes through Preconditions.checkNotNullFromComponent.
         */
        private static final class TetheringProvider implements Factory<FileSystem> {
            private final AppConfig dependencies;

            TetheringProvider(AppConfig dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public FileSystem get() {
                // getStore supplies the FileSystem; a null return throws here instead of reaching
                // the encrypted store.
                return Preconditions.checkNotNullFromComponent(dependencies.getStore());
            }
        }
    }
}
