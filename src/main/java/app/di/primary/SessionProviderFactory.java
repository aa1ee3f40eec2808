package app.di.primary;

import b3.e_2;
import b3.f_2;
import javax.inject.Provider;
import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;

/**
 * Supplies VolteApiSelector by upcasting the Api24VolteApiSelector from the provider through
 * BindingsModule.
 */
public final class SessionProviderFactory implements f_2<VolteApiSelector> {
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
   * The selector is passed through e_2.e after the upcast and before it is returned.
   */
  public static VolteApiSelector provideSession(BindingsModule instance,
      Api24VolteApiSelector session) {
    VolteApiSelector sessions = instance.asSession(session);
    return e_2.e(sessions);
  }

  @Override
  public VolteApiSelector get() {
    return provideSession(module, provider.get());
  }
}
