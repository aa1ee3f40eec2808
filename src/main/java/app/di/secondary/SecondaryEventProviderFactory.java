package app.di.secondary;

import b3.e_2;
import b3.f_2;
import p3.a_2;
import app.storage4.LegacyStorageAccess;
import app.storage4.StorageAccess;

/**
 * Supplies StorageAccess by upcasting LegacyStorageAccess through SecondaryBindingsModule;
 * otherwise it mirrors the primary factory.
 */
public final class SecondaryEventProviderFactory implements f_2<StorageAccess> {
  private final SecondaryBindingsModule module;

  private final a_2<LegacyStorageAccess> provider;

  public SecondaryEventProviderFactory(SecondaryBindingsModule module,
      a_2<LegacyStorageAccess> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryEventProviderFactory create(SecondaryBindingsModule module,
      a_2<LegacyStorageAccess> provider) {
    return new SecondaryEventProviderFactory(module, provider);
  }

  /**
   * Uses the local name events_ because the parameter already holds the name events.
   */
  public static StorageAccess provideEvents(SecondaryBindingsModule instance,
      LegacyStorageAccess events) {
    StorageAccess events_ = instance.asEvents(events);
    return e_2.e(events_);
  }

  @Override
  public StorageAccess get() {
    return provideEvents(module, provider.get());
  }
}
