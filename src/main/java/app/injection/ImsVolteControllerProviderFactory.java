/*
 * Adapts ServiceModule.provideImsVolteController into a Factory. get pulls a NougatImsVolteApi
 * from the held provider, passes it to the module, and rejects a null result. The component wraps
 * this factory in DoubleCheck, so there it runs once.
 */
package app.injection;

import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImsVolteControllerProviderFactory implements Factory<ImsVolteController> {
  private final ServiceModule factory;

  private final Provider<NougatImsVolteApi> provider;

  public ImsVolteControllerProviderFactory(ServiceModule factory, Provider<NougatImsVolteApi> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public ImsVolteController get() {
    // Asks the provider anew on each call; keeping one instance is left to the wrapper that owns
    // this factory.
    return provideImsVolteController(factory, provider.get());
  }

  public static ImsVolteControllerProviderFactory create(ServiceModule factory,
      Provider<NougatImsVolteApi> provider) {
    // Equivalent to the public constructor; the component uses this form.
    return new ImsVolteControllerProviderFactory(factory, provider);
  }

  /**
   * Static form of the binding, with the result routed through Preconditions.checkNotNullFromProvides.
   */
  public static ImsVolteController provideImsVolteController(ServiceModule instance,
      NougatImsVolteApi nougatImsVolteApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideImsVolteController(nougatImsVolteApi));
  }
}
