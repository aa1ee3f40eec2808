package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.network.NetworkStateController;
import javax.inject.Provider;

/**
 * Creates a SetAirplaneModeCommandProcessor per get() call; networkManagerProvider supplies the
 * NetworkStateController read at each call.
 */
public final class SetAirplaneModeCommandProcessorFactory implements f_2 {
  private final Provider<NetworkStateController> networkManagerProvider;

  public SetAirplaneModeCommandProcessorFactory(
      Provider<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public SetAirplaneModeCommandProcessor get() {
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
