/*
 * Creates the CloudApiFactory binding by handing a GatewayServiceClient to the module's
 * provideApiFactory. The client provider is resolved on every get(), so only the component's
 * DoubleCheck around this factory limits construction to once.
 */
package app.di8;

import repository.CloudApiFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network.GatewayServiceClient;

import javax.inject.Provider;

public final class SettingsProvider implements Factory<CloudApiFactory> {
  private final AppModule component;

  /**
   * Supplies the gateway client passed to provideApiFactory.
   */
  private final Provider<GatewayServiceClient> settingsProvider;

  public SettingsProvider(AppModule component, Provider<GatewayServiceClient> settingsProvider) {
    this.component = component;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public CloudApiFactory get() {
    return provideSettings(component, settingsProvider.get());
  }

  public static SettingsProvider create(AppModule component,
      Provider<GatewayServiceClient> settingsProvider) {
    return new SettingsProvider(component, settingsProvider);
  }

  public static CloudApiFactory provideSettings(AppModule component,
      GatewayServiceClient settings) {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(component.provideApiFactory(settings));
  }
}
