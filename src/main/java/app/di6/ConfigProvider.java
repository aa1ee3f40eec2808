/*
 * Turns a provider of ExternalMediaStore into one of MediaStorage. get fetches the store and
 * passes it through TypeBridge, which returns the same object typed as the interface. Each get
 * repeats this without caching; AppComponent memoizes it through DoubleCheck.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.storage4.ExternalMediaStore;
import app.storage4.MediaStorage;

public final class ConfigProvider implements Factory {
  private final TypeBridge module;

  private final Provider<ExternalMediaStore> provider;

  public ConfigProvider(TypeBridge module, Provider<ExternalMediaStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ConfigProvider create(TypeBridge module, Provider<ExternalMediaStore> provider) {
    return new ConfigProvider(module, provider);
  }

  /**
   * Throws NullPointerException only when the store passed in is null, since the upcast returns
   * its input unchanged.
   */
  public static MediaStorage provide(TypeBridge module, ExternalMediaStore externalMediaStore) {
    return Preconditions.checkNotNullFromProvides(module.upcastSettingsEntry(externalMediaStore));
  }

  @Override
  public MediaStorage get() {
    return provide(module, provider.get());
  }
}
