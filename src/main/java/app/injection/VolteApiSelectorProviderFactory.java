/*
 * Wraps ServiceModule.provideVolteApiSelector as a Factory: get fetches an Api24VolteApiSelector,
 * has the module return it as VolteApiSelector, and rejects a null result. The component stores
 * one selector through DoubleCheck, so the selector's own dependencies are resolved only once
 * there.
 */
package app.injection;

import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class VolteApiSelectorProviderFactory implements Factory<VolteApiSelector> {
  private final ServiceModule factory;

  private final Provider<Api24VolteApiSelector> provider;

  public VolteApiSelectorProviderFactory(ServiceModule factory, Provider<Api24VolteApiSelector> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public VolteApiSelector get() {
    // The provider is consulted on each call; only the outer wrapper holds the instance.
    return provideVolteApiSelector(factory, provider.get());
  }

  public static VolteApiSelectorProviderFactory create(ServiceModule factory,
      Provider<Api24VolteApiSelector> provider) {
    return new VolteApiSelectorProviderFactory(factory, provider);
  }

  /**
   * Static form of the binding, with the result routed through Preconditions.checkNotNullFromProvides.
   */
  public static VolteApiSelector provideVolteApiSelector(ServiceModule instance,
      Api24VolteApiSelector volteApiSelector) {
    return Preconditions.checkNotNullFromProvides(instance.provideVolteApiSelector(volteApiSelector));
  }
}
