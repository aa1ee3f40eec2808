package app.valdenix.injection;

import android.content.Context;

import app.storage3.StorageApi;

import javax.inject.Provider;

/**
 * Supplies a StorageApi from ApiModule.provideAdapter, using the context supplied when get() is
 * called.
 */
public final class AdapterProvider implements b3.f_2<StorageApi> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  public AdapterProvider(ApiModule module, Provider<Context> contextProvider) {

    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AdapterProvider create(ApiModule module, Provider<Context> contextProvider) {
    return new AdapterProvider(module, contextProvider);
  }

  /**
   * The module's result passes through b3.e_2.e before it is returned.
   */
  public static StorageApi provideAdapter(ApiModule instance, Context context) {
    return b3.e_2.e(instance.provideAdapter(context));
  }

  @Override
  public StorageApi get() {
    return provideAdapter(module, contextProvider.get());
  }
}
