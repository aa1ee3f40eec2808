/*
 * Dagger factory for Api23VolteApiSelector. It stores four providers, and get() resolves each of
 * them and passes the results, in constructor order, to newInstance. The static newInstance lets
 * callers that already hold the dependencies build a selector without any provider.
 */
package app.volte;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.singleton.PolicyConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Api23VolteApiSelectorFactory implements Factory<Api23VolteApiSelector> {
  private final Provider<Context> contextProvider;

  private final Provider<SystemSettings> settingsProvider;

  private final Provider<ImsVolteController> volteControllerProvider;

  private final Provider<PolicyConfig> configProvider;

  public Api23VolteApiSelectorFactory(
      Provider<Context> contextProvider,
      Provider<SystemSettings> settingsProvider,
      Provider<ImsVolteController> volteControllerProvider,
      Provider<PolicyConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.volteControllerProvider = volteControllerProvider;
    this.configProvider = configProvider;
  }

  /**
   * Every call resolves all four providers again and returns a new selector; whether the
   * dependencies themselves are shared depends on how the providers are scoped.
   */
  @Override
  public Api23VolteApiSelector get() {
    return newInstance(
        contextProvider.get(),
        settingsProvider.get(),
        volteControllerProvider.get(),
        configProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called.
   */
  public static Api23VolteApiSelectorFactory create(
      Provider<Context> contextProvider,
      Provider<SystemSettings> settingsProvider,
      Provider<ImsVolteController> volteControllerProvider,
      Provider<PolicyConfig> configProvider) {
    return new Api23VolteApiSelectorFactory(
        contextProvider, settingsProvider, volteControllerProvider, configProvider);
  }

  public static Api23VolteApiSelector newInstance(
      Context context,
      SystemSettings settings,
      ImsVolteController volteController,
      PolicyConfig config) {
    return new Api23VolteApiSelector(context, settings, volteController, config);
  }
}
