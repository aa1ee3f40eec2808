/*
 * Dagger factory for NougatImsVolteApi: get() resolves the Context and SystemSettings providers on
 * every call and builds a new controller, while the static newInstance builds one from already
 * resolved values.
 */
package app.volte;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NougatImsVolteApiFactory implements Factory<NougatImsVolteApi> {
  private final Provider<Context> contextProvider;

  private final Provider<SystemSettings> settingsProvider;

  public NougatImsVolteApiFactory(
      Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public NougatImsVolteApi get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  /**
   * Stores the providers only; nothing is resolved before get().
   */
  public static NougatImsVolteApiFactory create(
      Provider<Context> contextProvider, Provider<SystemSettings> settingsProvider) {
    return new NougatImsVolteApiFactory(contextProvider, settingsProvider);
  }

  public static NougatImsVolteApi newInstance(Context context, SystemSettings settings) {
    return new NougatImsVolteApi(context, settings);
  }
}
