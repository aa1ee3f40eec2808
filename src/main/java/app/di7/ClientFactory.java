/*
 * Adapts a provider of Api24VolteApiSelector into one of VolteApiSelector by passing each instance
 * through ProviderModule.bindAccountInfo. get asks the wrapped provider on every call and keeps
 * nothing. Single-instance behaviour comes from the DoubleCheck that the component wraps around
 * this factory.
 */
package app.di7;

import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientFactory implements Factory<VolteApiSelector> {
  private final ProviderModule module;

  private final Provider<Api24VolteApiSelector> provider;

  public ClientFactory(ProviderModule module, Provider<Api24VolteApiSelector> provider) {
    this.module = module;
    this.provider = provider;
  }

  
  public static ClientFactory create(ProviderModule module,
      Provider<Api24VolteApiSelector> provider) {
    return new ClientFactory(module, provider);
  }

  /**
   * checkNotNullFromProvides fails fast if bindAccountInfo yields null.
   */
  public static VolteApiSelector provideAccountInfo(ProviderModule instance,
      Api24VolteApiSelector impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindAccountInfo(impl));
  }

  @Override
  public VolteApiSelector get() {
    return provideAccountInfo(module, provider.get());
  }
}
