/*
 * Dagger factory that produces the StorageApi by calling ApiModule.provideAdapter with a Context
 * taken from its provider on each get. The static provideAdapter can be called without a factory
 * instance, and both paths make a null module result fail at provision time rather than later.
 */
package app.valdenix.injection;

import android.content.Context;

import app.storage3.StorageApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AdapterProvider implements Factory<StorageApi> {
  private final ApiModule module;

  /**
   * Queried on every get, so the module sees whatever Context the provider returns at that moment.
   */
  private final Provider<Context> contextProvider;

  public AdapterProvider(ApiModule module, Provider<Context> contextProvider) {

    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AdapterProvider create(ApiModule module, Provider<Context> contextProvider) {
    return new AdapterProvider(module, contextProvider);
  }

  /**
   * The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static StorageApi provideAdapter(ApiModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdapter(context));
  }

  @Override
  public StorageApi get() {
    return provideAdapter(module, contextProvider.get());
  }
}
