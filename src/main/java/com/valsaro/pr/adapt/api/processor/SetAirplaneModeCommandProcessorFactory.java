/*
 * Creates SetAirplaneModeCommandProcessor objects from a NetworkStateController provider. get()
 * fetches the controller and passes it to newInstance, which calls the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;
import javax.inject.Provider;

public final class SetAirplaneModeCommandProcessorFactory implements Factory {
  private final Provider<NetworkStateController> networkManagerProvider;

  public SetAirplaneModeCommandProcessorFactory(
      Provider<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public SetAirplaneModeCommandProcessor get() {
    // Each call queries the provider again and returns a new processor. Whether the controller
    // instance is shared depends on that provider.
    return newInstance(networkManagerProvider.get());
  }

  public static SetAirplaneModeCommandProcessorFactory create(
      Provider<NetworkStateController> networkManagerProvider) {
    return new SetAirplaneModeCommandProcessorFactory(networkManagerProvider);
  }

  public static SetAirplaneModeCommandProcessor newInstance(
      NetworkStateController networkManager) {
    return new SetAirplaneModeCommandProcessor(networkManager);
  }
}
