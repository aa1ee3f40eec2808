/*
 * Supplies CacheManager by upcasting a PermissionAwareCacheClearer from the wrapped provider
 * through ProviderModule.bindNetworkClient. In the component the clearer's provider depends only
 * on the context. The component caches the result with DoubleCheck and returns it from
 * getSessionService.
 */
package app.di7;

import app.storage4.CacheManager;
import app.storage4.PermissionAwareCacheClearer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFactory implements Factory<CacheManager> {
  private final ProviderModule module;

  private final Provider<PermissionAwareCacheClearer> provider;

  public SessionFactory(ProviderModule module,
      Provider<PermissionAwareCacheClearer> provider) {
    this.module = module;
    this.provider = provider;
  }

  
  public static SessionFactory create(ProviderModule module,
      Provider<PermissionAwareCacheClearer> provider) {
    return new SessionFactory(module, provider);
  }

  /**
   * Static so generated code can bind without a factory instance; checkNotNullFromProvides rejects a null
   * coming back from the module.
   */
  public static CacheManager provideClient(ProviderModule instance,
      PermissionAwareCacheClearer impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindNetworkClient(impl));
  }

  @Override
  public CacheManager get() {
    return provideClient(module, provider.get());
  }
}
