/*
 * Hands out an AppCacheClearer as a CacheManager. get asks the wrapped provider for a clearer, and
 * provideConfig widens it through the module's asConfig and then null-checks it. No instance is
 * kept here; the primary component wraps this factory in DoubleCheck.provider, and that wrapper is
 * what reuses one CacheManager.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.AppCacheClearer;
import app.storage4.CacheManager;

public final class ConfigProviderFactory implements Factory<CacheManager> {
  private final BindingsModule module;

  private final Provider<AppCacheClearer> provider;

  public ConfigProviderFactory(BindingsModule module, Provider<AppCacheClearer> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ConfigProviderFactory create(BindingsModule module, Provider<AppCacheClearer> provider) {
    return new ConfigProviderFactory(module, provider);
  }

  /**
   * The result goes through Preconditions.checkNotNullFromProvides before it is returned, so every caller gets the checked value.
   */
  public static CacheManager provideConfig(BindingsModule instance, AppCacheClearer config) {
    CacheManager configs = instance.asConfig(config);
    return Preconditions.checkNotNullFromProvides(configs);
  }

  @Override
  public CacheManager get() {
    return provideConfig(module, provider.get());
  }
}
