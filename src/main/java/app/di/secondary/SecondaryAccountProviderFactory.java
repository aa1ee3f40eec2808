/*
 * Hands out a NougatImsVolteApi as an ImsVolteController for the secondary graph. get pulls an API
 * object from the wrapped provider, and the static provideAccount widens it via
 * SecondaryBindingsModule.asAccount and null-checks it. The secondary component caches this
 * factory with DoubleCheck.provider and passes that cached provider to the VoLTE selector factory.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;

public final class SecondaryAccountProviderFactory implements Factory<ImsVolteController> {
  private final SecondaryBindingsModule module;

  private final Provider<NougatImsVolteApi> provider;

  public SecondaryAccountProviderFactory(SecondaryBindingsModule module,
      Provider<NougatImsVolteApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryAccountProviderFactory create(SecondaryBindingsModule module,
      Provider<NougatImsVolteApi> provider) {
    return new SecondaryAccountProviderFactory(module, provider);
  }

  /**
   * The controller is passed through Preconditions.checkNotNullFromProvides after the upcast and before it is returned.
   */
  public static ImsVolteController provideAccount(SecondaryBindingsModule instance,
      NougatImsVolteApi account) {
    ImsVolteController accounts = instance.asAccount(account);
    return Preconditions.checkNotNullFromProvides(accounts);
  }

  @Override
  public ImsVolteController get() {
    // Delegates straight to the static binding with a freshly resolved source value; this class
    // keeps no result.
    return provideAccount(module, provider.get());
  }
}
