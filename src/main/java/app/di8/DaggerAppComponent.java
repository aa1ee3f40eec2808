/*
 * Builds the application's dependency graph from an AppModule: the Builder insists on a module,
 * then AppComponentImpl wires providers in initialize and answers each AppConfig accessor from
 * them. Context and cipher are read from the module on every call, while integrator and auth
 * repository factories are new objects per call. Each of those gets its own EncryptedSourceFactory
 * over the shared session and store. Settings depend on the gateway client, which depends on
 * session and cipher, so providers must be set up in that order.
 */
package app.di8;

import app.json.GsonProvider;
import app.network.GatewayServiceClient;
import network.GatewayServiceClientFactory;
import app.network.RetrofitFactory;
import network.RetrofitFactoryFactory;

import android.content.Context;

import repository.CloudApiFactory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.repository.auth.AuthSessionRepository;
import com.valsaro.pr.adapt.repository.auth.AuthTokenRepositoryConnector;
import com.valsaro.pr.adapt.repository.integrator.IntegratorRepository;
import com.valsaro.pr.adapt.repository.integrator.IntegratorRepositoryFactory;
import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import app.sync.RequestFactory;

import io.streams.FileSystem;

public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appComponent;

    private Builder() {
    }

    public Builder appComponent(AppModule appComponent) {
      // A null argument throws here, so the mistake surfaces where the module is passed in.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public AppConfig build() {
      // Throws if appComponent(...) was never called; the module is required because every
      // provider reads from it.
      Preconditions.checkBuilderRequirement(appComponent, AppModule.class);
      return new AppComponentImpl(appComponent);
    }
  }

  private static final class AppComponentImpl implements AppConfig {
    private final AppComponentImpl self = this;

    private final AppModule component;

    private Provider<FileSystem> storeProvider;

    private Provider<GsonProvider> sessionProvider;

    private Factory<Cipher> cipherProvider;

    private Factory<GatewayServiceClient> sourceProvider;

    private Provider<CloudApiFactory> settingsProvider;

    private AppComponentImpl(AppModule component) {

      this.component = component;
      initialize(component);
    }

    private void initialize(final AppModule component) {
      // Store, session and settings are wrapped by DoubleCheck.provider. Cipher and the gateway
      // client are not, so each get() on them calls through again.
      this.storeProvider = DoubleCheck.provider(StoreProvider.create(component));
      this.sessionProvider = DoubleCheck.provider(SessionProvider.create(component));
      this.cipherProvider = CipherProvider.create(component);
      // The double cast through raw Provider only changes the compile-time generic type of the
      // Retrofit factory provider; the client is built from it, the cached session provider and
      // the uncached cipher factory.
      this.sourceProvider = GatewayServiceClientFactory.create((Provider<RetrofitFactory>) (Provider) RetrofitFactoryFactory.create(), sessionProvider, cipherProvider);
      // Must follow the sourceProvider assignment because SettingsProvider captures it; with the
      // caching wrapper the gateway client is pulled only when settings are first requested.
      this.settingsProvider = DoubleCheck.provider(SettingsProvider.create(component, sourceProvider));
    }

    @Override
    public Context getContext() {
      return ContextProvider.provideContext(component);
    }

    @Override
    public FileSystem getStore() {
      return storeProvider.get();
    }

    @Override
    public RequestFactory<IntegratorRepository> getIntegratorRepository() {
      return createIntegratorRepository();
    }

    @Override
    public RequestFactory<AuthSessionRepository> getAuthRepository() {
      return createAuthRepository();
    }

    @Override
    public CloudApiFactory getSettings() {
      return settingsProvider.get();
    }

    @Override
    public GsonProvider getSession() {
      return sessionProvider.get();
    }

    @Override
    public Cipher getCipher() {
      // Unlike getStore or getSession, nothing is kept: each call asks the module again.
      return CipherProvider.provideCipher(component);
    }

    /**
     * Called once per repository factory, so each factory gets a distinct EncryptedSourceFactory
     * around the same cached session and store.
     */
    private EncryptedSourceFactory createStoreRepository() {
      return new EncryptedSourceFactory(sessionProvider.get(), CipherProvider.provideCipher(component), storeProvider.get());
    }

    private IntegratorRepositoryFactory createIntegratorRepository() {
      return new IntegratorRepositoryFactory(createStoreRepository(), settingsProvider.get());
    }

    private AuthTokenRepositoryConnector createAuthRepository() {
      // Takes the same pieces as the integrator factory plus the module's Context.
      return new AuthTokenRepositoryConnector(ContextProvider.provideContext(component), createStoreRepository(), settingsProvider.get());
    }
  }
}
