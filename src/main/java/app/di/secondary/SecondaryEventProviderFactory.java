/*
 * Hands out a LegacyStorageAccess as StorageAccess for the secondary graph. get fetches one from
 * the wrapped provider, and provideEvents widens it with asEvents.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.LegacyStorageAccess;
import app.storage4.StorageAccess;

public final class SecondaryEventProviderFactory implements Factory<StorageAccess> {
  private final SecondaryBindingsModule module;

  private final Provider<LegacyStorageAccess> provider;

  public SecondaryEventProviderFactory(SecondaryBindingsModule module,
      Provider<LegacyStorageAccess> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryEventProviderFactory create(SecondaryBindingsModule module,
      Provider<LegacyStorageAccess> provider) {
    return new SecondaryEventProviderFactory(module, provider);
  }

  /**
   * Static, so the binding can be applied without a factory; a null from asEvents makes
   * checkNotNullFromProvides throw NullPointerException rather than return.
   */
  public static StorageAccess provideEvents(SecondaryBindingsModule instance,
      LegacyStorageAccess events) {
    StorageAccess events_ = instance.asEvents(events);
    return Preconditions.checkNotNullFromProvides(events_);
  }

  @Override
  public StorageAccess get() {
    return provideEvents(module, provider.get());
  }
}
