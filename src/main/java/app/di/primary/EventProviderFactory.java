/*
 * Hands out a LegacyStorageAccess as StorageAccess. get fetches one from the wrapped provider, and
 * provideEvents widens it through the module's asEvents and then null-checks it.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.LegacyStorageAccess;
import app.storage4.StorageAccess;

public final class EventProviderFactory implements Factory<StorageAccess> {
  private final BindingsModule module;

  private final Provider<LegacyStorageAccess> provider;

  public EventProviderFactory(BindingsModule module, Provider<LegacyStorageAccess> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static EventProviderFactory create(BindingsModule module,
      Provider<LegacyStorageAccess> provider) {
    return new EventProviderFactory(module, provider);
  }

  /**
   * Static, so the binding can be applied without a factory instance; a null from asEvents makes
   * checkNotNullFromProvides throw rather than return.
   */
  public static StorageAccess provideEvents(BindingsModule instance, LegacyStorageAccess events) {
    StorageAccess events_ = instance.asEvents(events);
    return Preconditions.checkNotNullFromProvides(events_);
  }

  @Override
  public StorageAccess get() {
    return provideEvents(module, provider.get());
  }
}
