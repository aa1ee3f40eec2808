/*
 * Builds the graph that yields the storage client. A Context from AppConfig feeds
 * ApiModule.provideAdapter, the resulting StorageApi feeds StorageApiImplFactory, and that
 * StorageApiImpl feeds ApiModule.provideClient. The builder collects the two modules, supplies a
 * default ApiModule and requires AppConfig before building the component. The adapter and client
 * providers are wrapped in DoubleCheck, so each is created once per component and then shared; the
 * context and StorageApiImpl factories are not cached.
 */
package app.valdenix.injection;

import android.content.Context;

import app.di8.AppConfig;
import app.storage3.CoroutineStorageApi;
import app.storage3.StorageApi;
import app.storage3.StorageApiImpl;
import app.storage3.StorageApiImplFactory;
import app.sync.RequestFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerApiComponent {
  public static Builder newBuilder() {
    return new Builder();
  }

  private static final class ApiComponentImpl implements ApiProvider {
    private final ApiComponentImpl self = this;

    private Factory<Context> contextProvider;

    private Provider<StorageApi> adapterProvider;

    private Factory<StorageApiImpl> configProvider;

    private Provider<RequestFactory<CoroutineStorageApi>> clientProvider;

    private ApiComponentImpl(ApiModule apiModule, AppConfig appConfigModule) {

      initialize(apiModule, appConfigModule);

    }

    /**
     * Order matters: each provider is built from the one assigned just before it, so reordering
     * these lines would hand a still-null field to the next factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApiModule apiModule, final AppConfig appConfigModule) {
      this.contextProvider = new ContextSupplier(appConfigModule);
      // DoubleCheck caches the first StorageApi, so provideAdapter runs at most once per
      // component.
      this.adapterProvider = DoubleCheck.provider(AdapterProvider.create(apiModule, contextProvider));
      // Not wrapped in DoubleCheck here; because clientProvider caches its result, it is asked for
      // a StorageApiImpl only when the client is first built.
      this.configProvider = StorageApiImplFactory.create(adapterProvider);
      this.clientProvider = DoubleCheck.provider(ClientProvider.create(apiModule, configProvider));

    }

    @Override
    public RequestFactory<CoroutineStorageApi> getClient() {
      return clientProvider.get();

    }

    /**
     * Not cached itself, but since adapterProvider is, in practice it is asked for a Context only
     * when the StorageApi is first built.
     */
    private static final class ContextSupplier implements Factory<Context> {
      private final AppConfig appConfigModule;

      ContextSupplier(AppConfig appConfigModule) {
        this.appConfigModule = appConfigModule;
      }

      @Override
      public Context get() {
        // The context comes from the AppConfig on every call, checked through Preconditions.checkNotNullFromComponent before it
        // is returned.
        return Preconditions.checkNotNullFromComponent(appConfigModule.getContext());
      }
    }
  }

  public static final class Builder {
    /**
     * Holds the ApiModule set through setModule; if it is still null, build replaces it with a new
     * ApiModule.
     */
    private ApiModule config;

    /**
     * Holds the AppConfig set through setConfig; build fails if it is still null.
     */
    private AppConfig module;

    private Builder() {
    }

    /**
     * Null is rejected at once, and calling again replaces the earlier value; setConfig behaves
     * the same way.
     */
    public Builder setModule(ApiModule config) {
      this.config = Preconditions.checkNotNull(config);
      return this;
    }

    public Builder setConfig(AppConfig appConfigModule) {
      this.module = Preconditions.checkNotNull(appConfigModule);
      return this;
    }

    /**
     * ApiModule is optional and defaults to a new instance. AppConfig is required and is checked
     * by Preconditions.checkBuilderRequirement before the component is built.
     */
    public ApiProvider build() {
      if (config == null) {
        this.config = new ApiModule();
      }

      Preconditions.checkBuilderRequirement(module, AppConfig.class);

      return new ApiComponentImpl(config, module);
    }
  }
}
