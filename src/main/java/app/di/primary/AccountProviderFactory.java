/*
 * Hands out a NougatImsVolteApi as the ImsVolteController it is bound to. get pulls one API object
 * from the wrapped provider, and the static provideAccount widens it through the module's
 * asAccount and null-checks it. The static create and provideAccount let a component build the
 * factory, or apply the binding, without holding an instance.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;

public final class AccountProviderFactory implements Factory<ImsVolteController> {
  private final BindingsModule module;

  private final Provider<NougatImsVolteApi> provider;

  public AccountProviderFactory(BindingsModule module, Provider<NougatImsVolteApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static AccountProviderFactory create(BindingsModule module,
      Provider<NougatImsVolteApi> provider) {
    return new AccountProviderFactory(module, provider);
  }

  /**
   * The controller is passed through Preconditions.checkNotNullFromProvides after the upcast and before it is returned.
   */
  public static ImsVolteController provideAccount(BindingsModule instance,
      NougatImsVolteApi account) {
    ImsVolteController accounts = instance.asAccount(account);
    return Preconditions.checkNotNullFromProvides(accounts);
  }

  @Override
  public ImsVolteController get() {
    // Asks the provider for a new source value on each call; caching, if any, comes from whatever
    // wraps this factory.
    return provideAccount(module, provider.get());
  }
}
