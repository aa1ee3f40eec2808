/*
 * Hands out a PackageCacheClearer as a CacheManager. get asks the wrapped provider for a clearer,
 * and provideConfig widens it through SecondaryBindingsModule.asConfig. The factory stores only
 * the module and provider; the secondary component wraps it in DoubleCheck.provider, so
 * getCacheManager returns one shared instance.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.CacheManager;
import app.storage4.PackageCacheClearer;

public final class SecondaryConfigProviderFactory implements Factory<CacheManager> {
  private final SecondaryBindingsModule module;

  private final Provider<PackageCacheClearer> provider;

  public SecondaryConfigProviderFactory(SecondaryBindingsModule module,
      Provider<PackageCacheClearer> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryConfigProviderFactory create(SecondaryBindingsModule module,
      Provider<PackageCacheClearer> provider) {
    return new SecondaryConfigProviderFactory(module, provider);
  }

  /**
   * The upcast value is passed through Preconditions.checkNotNullFromProvides before it is returned to the caller.
   */
  public static CacheManager provideConfig(SecondaryBindingsModule instance,
      PackageCacheClearer config) {
    CacheManager configs = instance.asConfig(config);
    return Preconditions.checkNotNullFromProvides(configs);
  }

  @Override
  public CacheManager get() {
    // Resolves a new PackageCacheClearer from the provider on each call before widening it.
    return provideConfig(module, provider.get());
  }
}
