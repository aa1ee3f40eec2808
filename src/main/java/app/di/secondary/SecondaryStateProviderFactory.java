/*
 * Hands out an ExternalMediaStore as MediaStorage for the secondary graph. get resolves a store
 * from the wrapped provider, and provideState widens it through asState and null-checks it. The
 * factory keeps only its module and provider, and holds no instance.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.ExternalMediaStore;
import app.storage4.MediaStorage;

public final class SecondaryStateProviderFactory implements Factory<MediaStorage> {
  private final SecondaryBindingsModule module;

  private final Provider<ExternalMediaStore> provider;

  public SecondaryStateProviderFactory(SecondaryBindingsModule module,
      Provider<ExternalMediaStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryStateProviderFactory create(SecondaryBindingsModule module,
      Provider<ExternalMediaStore> provider) {
    return new SecondaryStateProviderFactory(module, provider);
  }

  /**
   * The upcast value is passed through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static MediaStorage provideState(SecondaryBindingsModule instance, ExternalMediaStore state) {
    MediaStorage states = instance.asState(state);
    return Preconditions.checkNotNullFromProvides(states);
  }

  @Override
  public MediaStorage get() {
    // Each call asks the provider again; repeat calls share one store only through the component's
    // DoubleCheck wrapper.
    return provideState(module, provider.get());
  }
}
