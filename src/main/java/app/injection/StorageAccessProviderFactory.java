/*
 * Turns ServiceModule.provideStorageAccess into a Factory: get obtains a ScopedStorageAccess, has
 * the module return it typed as StorageAccess, and throws if the module yields null. The component
 * caches it once through DoubleCheck.
 */
package app.injection;

import app.storage4.ScopedStorageAccess;
import app.storage4.StorageAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageAccessProviderFactory implements Factory<StorageAccess> {
  private final ServiceModule factory;

  private final Provider<ScopedStorageAccess> provider;

  public StorageAccessProviderFactory(ServiceModule factory, Provider<ScopedStorageAccess> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public StorageAccess get() {
    // Each call reads the provider again; callers needing one instance must go through the cached
    // wrapper.
    return provideStorageAccess(factory, provider.get());
  }

  public static StorageAccessProviderFactory create(ServiceModule factory,
      Provider<ScopedStorageAccess> provider) {
    return new StorageAccessProviderFactory(factory, provider);
  }

  /**
   * Static form of the binding, with the result routed through Preconditions.checkNotNullFromProvides.
   */
  public static StorageAccess provideStorageAccess(ServiceModule instance, ScopedStorageAccess storage2) {
    return Preconditions.checkNotNullFromProvides(instance.provideStorageAccess(storage2));
  }
}
