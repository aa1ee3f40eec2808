package app.injection;

import app.storage4.CacheManager;
import app.storage4.PermissionAwareCacheClearer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider wrapper for provideCacheManager; the component caches it through DoubleCheck.provider, so get()
 * runs the binding once per component.
 */
public final class CacheManagerProviderFactory implements Factory<CacheManager> {
  private final ServiceModule factory;

  private final Provider<PermissionAwareCacheClearer> provider;

  public CacheManagerProviderFactory(ServiceModule factory,
      Provider<PermissionAwareCacheClearer> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public CacheManager get() {
    // Asks the upstream provider for a fresh PermissionAwareCacheClearer each call; any caching
    // happens in the wrapper, not here.
    return provideCacheManager(factory, provider.get());
  }

  public static CacheManagerProviderFactory create(ServiceModule factory,
      Provider<PermissionAwareCacheClearer> provider) {
    return new CacheManagerProviderFactory(factory, provider);
  }

  /**
   * Static form lets callers reuse the binding without a factory instance; the result passes
   * through Preconditions.checkNotNullFromProvides before returning.
   */
  public static CacheManager provideCacheManager(ServiceModule instance,
      PermissionAwareCacheClearer permissionAwareCacheClearer) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheManager(permissionAwareCacheClearer));
  }
}
