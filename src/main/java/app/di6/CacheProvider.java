/*
 * Turns a provider of AppCacheClearer into one of CacheManager. get pulls the clearer from the
 * wrapped provider and passes it through TypeBridge, which returns the same object under the
 * interface type. Nothing is cached here; AppComponent wraps this class in DoubleCheck for that.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.storage4.AppCacheClearer;
import app.storage4.CacheManager;

public final class CacheProvider implements Factory {
  private final TypeBridge module;

  private final Provider<AppCacheClearer> provider;

  public CacheProvider(TypeBridge module, Provider<AppCacheClearer> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheProvider create(TypeBridge module, Provider<AppCacheClearer> provider) {
    return new CacheProvider(module, provider);
  }

  /**
   * TypeBridge returns its argument unchanged, so the null check fails only for a null clearer.
   */
  public static CacheManager provide(TypeBridge module, AppCacheClearer appCacheClearer) {
    return Preconditions.checkNotNullFromProvides(module.upcastCacheEntry(appCacheClearer));
  }

  @Override
  public CacheManager get() {
    return provide(module, provider.get());
  }
}
