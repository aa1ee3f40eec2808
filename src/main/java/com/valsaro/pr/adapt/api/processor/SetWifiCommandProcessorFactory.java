/*
 * Builds SetWifiCommandProcessor objects around a NetworkStateController. create stores the
 * provider, and each get call reads a controller from it and passes it to newInstance, which
 * constructs a new processor. Callers that already hold a controller can call newInstance and skip
 * the provider.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;

import javax.inject.Provider;

public final class SetWifiCommandProcessorFactory implements
    Factory {
  private final Provider<NetworkStateController> wifiProvider;

  public SetWifiCommandProcessorFactory(
      Provider<NetworkStateController> wifiProvider) {
    this.wifiProvider = wifiProvider;
  }

  public static SetWifiCommandProcessorFactory create(
      Provider<NetworkStateController> wifiProvider) {
    return new SetWifiCommandProcessorFactory(wifiProvider);
  }

  public static SetWifiCommandProcessor newInstance(NetworkStateController wifi) {
    return new SetWifiCommandProcessor(wifi);
  }

  @Override
  public SetWifiCommandProcessor get() {
    return newInstance(wifiProvider.get());
  }
}
