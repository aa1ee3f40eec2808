/*
 * Wraps ServiceModule.provideMediaStorage as a Factory: get takes a ScopedMediaStore from its
 * provider and lets the module return it as MediaStorage, failing on null. The component caches
 * the result with DoubleCheck.
 */
package app.injection;

import app.storage4.MediaStorage;
import app.storage4.ScopedMediaStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MediaStorageProviderFactory implements Factory<MediaStorage> {
  private final ServiceModule factory;

  private final Provider<ScopedMediaStore> provider;

  public MediaStorageProviderFactory(ServiceModule factory, Provider<ScopedMediaStore> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public MediaStorage get() {
    // Fetches from the provider on every call; only the DoubleCheck in the component limits this
    // to one instance.
    return provideMediaStorage(factory, provider.get());
  }

  public static MediaStorageProviderFactory create(ServiceModule factory,
      Provider<ScopedMediaStore> provider) {
    return new MediaStorageProviderFactory(factory, provider);
  }

  /**
   * Static form of the binding, with the result routed through Preconditions.checkNotNullFromProvides.
   */
  public static MediaStorage provideMediaStorage(ServiceModule instance, ScopedMediaStore mediaStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaStorage(mediaStore));
  }
}
