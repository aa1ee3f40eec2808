/*
 * Turns a provider of BaseImsVolteApi into one of ImsVolteController. get fetches the API object
 * and passes it through TypeBridge, which returns the same object under the controller interface.
 * This class caches nothing; AppComponent wraps it in DoubleCheck.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.volte.BaseImsVolteApi;
import app.volte.ImsVolteController;

public final class StoreProvider implements Factory {
  private final TypeBridge module;

  private final Provider<BaseImsVolteApi> provider;

  public StoreProvider(TypeBridge module, Provider<BaseImsVolteApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static StoreProvider create(TypeBridge module, Provider<BaseImsVolteApi> provider) {
    return new StoreProvider(module, provider);
  }

  /**
   * Throws NullPointerException only if the API object passed in is null.
   */
  public static ImsVolteController provide(TypeBridge module, BaseImsVolteApi baseImsVolteApi) {
    return Preconditions.checkNotNullFromProvides(module.upcastReportSource(baseImsVolteApi));
  }

  @Override
  public ImsVolteController get() {
    return provide(module, provider.get());
  }
}
