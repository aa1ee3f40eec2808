/*
 * Hands out an ExternalMediaStore as MediaStorage. get pulls a store from the wrapped provider,
 * and provideState widens it through asState and null-checks it. The factory holds only its module
 * and provider, and keeps no instance itself.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.storage4.ExternalMediaStore;
import app.storage4.MediaStorage;

public final class StateProviderFactory implements Factory<MediaStorage> {
  private final BindingsModule module;

  private final Provider<ExternalMediaStore> provider;

  public StateProviderFactory(BindingsModule module, Provider<ExternalMediaStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static StateProviderFactory create(BindingsModule module, Provider<ExternalMediaStore> provider) {
    return new StateProviderFactory(module, provider);
  }

  /**
   * The upcast value is passed through Preconditions.checkNotNullFromProvides before it is handed back.
   */
  public static MediaStorage provideState(BindingsModule instance, ExternalMediaStore state) {
    MediaStorage states = instance.asState(state);
    return Preconditions.checkNotNullFromProvides(states);
  }

  @Override
  public MediaStorage get() {
    // Each call resolves a new source value; repeat calls get one instance only through the
    // component's DoubleCheck wrapper.
    return provideState(module, provider.get());
  }
}
