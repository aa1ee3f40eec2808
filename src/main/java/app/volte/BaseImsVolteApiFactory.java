/*
 * Dagger factory for BaseImsVolteApi: get() resolves the Context and SystemSettings providers and
 * builds a new controller through newInstance, while create() only stores the providers.
 */
package app.volte;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseImsVolteApiFactory implements Factory<BaseImsVolteApi> {
  private final Provider<Context> contextProvider;

  private final Provider<SystemSettings> settingsProvider;

  public BaseImsVolteApiFactory(
      Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * No instance is cached here, so two get() calls yield two distinct controllers.
   */
  @Override
  public BaseImsVolteApi get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static BaseImsVolteApiFactory create(
      Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
    return new BaseImsVolteApiFactory(contextProvider, settingsProvider);
  }

  public static BaseImsVolteApi newInstance(Context context, SystemSettings settings) {
    return new BaseImsVolteApi(context, settings);
  }
}
