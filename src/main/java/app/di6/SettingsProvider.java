/*
 * Turns a provider of LegacyStorageAccess into one of StorageAccess. get takes the legacy object
 * from the wrapped provider and passes it through TypeBridge, which returns the same reference
 * typed as the interface. AppComponent memoizes this provider, because it does not cache.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.storage4.LegacyStorageAccess;
import app.storage4.StorageAccess;

public final class SettingsProvider implements Factory {
  private final TypeBridge module;

  private final Provider<LegacyStorageAccess> provider;

  public SettingsProvider(TypeBridge module, Provider<LegacyStorageAccess> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SettingsProvider create(TypeBridge module, Provider<LegacyStorageAccess> provider) {
    return new SettingsProvider(module, provider);
  }

  /**
   * The upcast is the identity, so checkNotNullFromProvides rejects only a null input.
   */
  public static StorageAccess provide(TypeBridge module, LegacyStorageAccess legacyStorageAccess) {
    return Preconditions.checkNotNullFromProvides(module.upcastProfileEntry(legacyStorageAccess));
  }

  @Override
  public StorageAccess get() {
    return provide(module, provider.get());
  }
}
