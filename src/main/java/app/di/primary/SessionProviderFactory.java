/*
 * Hands out an Api24VolteApiSelector as a VolteApiSelector. get pulls a selector from the wrapped
 * provider, and provideSession widens and null-checks it. In the primary component this factory
 * sits behind DoubleCheck.provider, so getVolteApiSelector returns one shared selector.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;

public final class SessionProviderFactory implements Factory<VolteApiSelector> {
  private final BindingsModule module;

  private final Provider<Api24VolteApiSelector> provider;

  public SessionProviderFactory(BindingsModule module, Provider<Api24VolteApiSelector> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SessionProviderFactory create(BindingsModule module,
      Provider<Api24VolteApiSelector> provider) {
    return new SessionProviderFactory(module, provider);
  }

  /**
   * The selector is passed through Preconditions.checkNotNullFromProvides after the upcast and before it is returned.
   */
  public static VolteApiSelector provideSession(BindingsModule instance,
      Api24VolteApiSelector session) {
    VolteApiSelector sessions = instance.asSession(session);
    return Preconditions.checkNotNullFromProvides(sessions);
  }

  @Override
  public VolteApiSelector get() {
    // Calls the provider each time; no selector is stored in this factory.
    return provideSession(module, provider.get());
  }
}
