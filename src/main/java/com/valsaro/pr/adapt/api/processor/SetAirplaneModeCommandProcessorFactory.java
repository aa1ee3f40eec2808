package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.network.NetworkStateController;
import p3.a_2;

/**
 * Creates a SetAirplaneModeCommandProcessor per get() call; networkManagerProvider supplies the
 * NetworkStateController read at each call.
 */
public final class SetAirplaneModeCommandProcessorFactory implements f_2 {
  private final a_2<NetworkStateController> networkManagerProvider;

  public SetAirplaneModeCommandProcessorFactory(
      a_2<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public SetAirplaneModeCommandProcessor get() {
    return newInstance(networkManagerProvider.get());
  }

  public static SetAirplaneModeCommandProcessorFactory create(
      a_2<NetworkStateController> networkManagerProvider) {
    return new SetAirplaneModeCommandProcessorFactory(networkManagerProvider);
  }

  public static SetAirplaneModeCommandProcessor newInstance(
      NetworkStateController networkManager) {
    return new SetAirplaneModeCommandProcessor(networkManager);
  }
}
