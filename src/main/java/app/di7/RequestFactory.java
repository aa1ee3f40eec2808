/*
 * Turns ScopedMediaStore instances from the wrapped provider into MediaStorage through
 * ProviderModule.bindRequestBuilder. get calls the inner provider each time, but the component
 * wraps this factory in DoubleCheck, so it is asked only until it yields an instance.
 */
package app.di7;

import app.storage4.MediaStorage;
import app.storage4.ScopedMediaStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequestFactory implements Factory<MediaStorage> {
  private final ProviderModule module;

  private final Provider<ScopedMediaStore> provider;

  public RequestFactory(ProviderModule module, Provider<ScopedMediaStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  

  /**
   * Equivalent to the constructor; the component wires the factory through this method.
   */
  public static RequestFactory create(ProviderModule module,
      Provider<ScopedMediaStore> provider) {
    return new RequestFactory(module, provider);
  }

  /**
   * A null from bindRequestBuilder fails in checkNotNullFromProvides rather than being returned.
   */
  public static MediaStorage provideRequestBuilder(ProviderModule instance,
      ScopedMediaStore impl) {
    return Preconditions.checkNotNullFromProvides(instance.bindRequestBuilder(impl));
  }

  @Override
  public MediaStorage get() {
    return provideRequestBuilder(module, provider.get());
  }
}
