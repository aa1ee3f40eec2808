/*
 * Hands out an Api24VolteApiSelector as a VolteApiSelector for the secondary graph. get pulls a
 * selector from the wrapped provider, and provideSession widens it via asSession and null-checks
 * it. The secondary component caches this factory with DoubleCheck.provider, so
 * getVolteApiSelector returns a single selector.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;

public final class SecondarySessionProviderFactory implements Factory<VolteApiSelector> {
  private final SecondaryBindingsModule module;

  private final Provider<Api24VolteApiSelector> provider;

  public SecondarySessionProviderFactory(SecondaryBindingsModule module,
      Provider<Api24VolteApiSelector> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondarySessionProviderFactory create(SecondaryBindingsModule module,
      Provider<Api24VolteApiSelector> provider) {
    return new SecondarySessionProviderFactory(module, provider);
  }

  /**
   * The selector is passed through Preconditions.checkNotNullFromProvides after the upcast and before it is returned.
   */
  public static VolteApiSelector provideSession(SecondaryBindingsModule instance,
      Api24VolteApiSelector session) {
    VolteApiSelector sessions = instance.asSession(session);
    return Preconditions.checkNotNullFromProvides(sessions);
  }

  @Override
  public VolteApiSelector get() {
    // No selector is stored here; every call goes back to the provider.
    return provideSession(module, provider.get());
  }
}
