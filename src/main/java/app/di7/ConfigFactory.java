/*
 * Supplies TetheringBase by taking an UnsupportedTethering from the wrapped provider and upcasting
 * it through ProviderModule.bindAuthToken.
 */
package app.di7;

import app.tethering.TetheringBase;
import app.tethering.UnsupportedTethering;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<TetheringBase> {
  private final ProviderModule module;

  private final Provider<UnsupportedTethering> provider;

  public ConfigFactory(ProviderModule module, Provider<UnsupportedTethering> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ConfigFactory create(ProviderModule module,
      Provider<UnsupportedTethering> provider) {
    return new ConfigFactory(module, provider);
  }

  /**
   * Callable without a factory instance; checkNotNullFromProvides throws if bindAuthToken returns
   * null.
   */
  public static TetheringBase provideConfig(ProviderModule instance, UnsupportedTethering impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindAuthToken(impl));
  }

  @Override
  public TetheringBase get() {
    return provideConfig(module, provider.get());
  }
}
