/*
 * Dagger factory for StorageApiImpl that hands over the StorageApi provider itself rather than a
 * resolved instance, so get() never calls apiProvider.get() and resolution is left to
 * StorageApiImpl.
 */
package app.storage3;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageApiImplFactory implements Factory<StorageApiImpl> {
  private final Provider<StorageApi> apiProvider;

  public StorageApiImplFactory(Provider<StorageApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public StorageApiImpl get() {
    return newInstance(apiProvider);
  }

  public static StorageApiImplFactory create(Provider<StorageApi> apiProvider) {
    return new StorageApiImplFactory(apiProvider);
  }

  public static StorageApiImpl newInstance(Provider<StorageApi> apiProvider) {
    return new StorageApiImpl(apiProvider);
  }
}
