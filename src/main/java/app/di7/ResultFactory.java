/*
 * Exposes ScopedStorageAccess as StorageAccess. get pulls an instance from the wrapped provider
 * and hands it to bindResponseParser. In the component, that provider builds the instance from the
 * context, StorageLookup and FileSystem.
 */
package app.di7;

import app.storage4.ScopedStorageAccess;
import app.storage4.StorageAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactory implements Factory<StorageAccess> {
  private final ProviderModule module;

  private final Provider<ScopedStorageAccess> provider;

  public ResultFactory(ProviderModule module, Provider<ScopedStorageAccess> provider) {
    this.module = module;
    this.provider = provider;
  }

  
  public static ResultFactory create(ProviderModule module,
      Provider<ScopedStorageAccess> provider) {
    return new ResultFactory(module, provider);
  }

  /**
   * checkNotNullFromProvides turns a null from bindResponseParser into a failure at provision time.
   */
  public static StorageAccess provideResult(ProviderModule instance, ScopedStorageAccess impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindResponseParser(impl));
  }

  @Override
  public StorageAccess get() {
    return provideResult(module, provider.get());
  }
}
