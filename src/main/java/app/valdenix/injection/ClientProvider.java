/*
 * Dagger factory for RequestFactory<CoroutineStorageApi>. Each get takes a StorageApiImpl from its
 * provider and passes it to ApiModule.provideClient, whose result must not be null. Caching is not
 * decided here: DaggerApiComponent wraps this factory in DoubleCheck, so the client is built once
 * per component.
 */
package app.valdenix.injection;

import app.storage3.CoroutineStorageApi;
import app.storage3.StorageApiImpl;
import app.sync.RequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientProvider implements Factory<RequestFactory<CoroutineStorageApi>> {
  private final ApiModule module;

  /**
   * Consulted on every get; once this factory is wrapped in DoubleCheck, that happens only on the
   * first request.
   */
  private final Provider<StorageApiImpl> configProvider;

  public ClientProvider(ApiModule module, Provider<StorageApiImpl> configProvider) {

    this.module = module;
    this.configProvider = configProvider;
  }

  public static ClientProvider create(ApiModule module, Provider<StorageApiImpl> configProvider) {
    return new ClientProvider(module, configProvider);
  }

  /**
   * The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static RequestFactory<CoroutineStorageApi> provideClient(ApiModule instance, StorageApiImpl config) {
    return Preconditions.checkNotNullFromProvides(instance.provideClient(config));
  }

  @Override
  public RequestFactory<CoroutineStorageApi> get() {
    return provideClient(module, configProvider.get());
  }
}
