/*
 * Turns a provider of Api23VolteApiSelector into one of VolteApiSelector. get obtains the concrete
 * selector and passes it through TypeBridge, which returns the same reference under the interface
 * type. This class caches nothing; AppComponent adds memoization with DoubleCheck.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.volte.Api23VolteApiSelector;
import app.volte.VolteApiSelector;

public final class ProfileProvider implements Factory {
  private final TypeBridge module;

  private final Provider<Api23VolteApiSelector> provider;

  public ProfileProvider(TypeBridge module, Provider<Api23VolteApiSelector> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ProfileProvider create(TypeBridge module, Provider<Api23VolteApiSelector> provider) {
    return new ProfileProvider(module, provider);
  }

  /**
   * A null selector passes through the upcast unchanged and then makes checkNotNullFromProvides
   * throw.
   */
  public static VolteApiSelector provide(TypeBridge module, Api23VolteApiSelector api23VolteApiSelector) {
    return Preconditions.checkNotNullFromProvides(module.upcastProfileSource(api23VolteApiSelector));
  }

  @Override
  public VolteApiSelector get() {
    return provide(module, provider.get());
  }
}
