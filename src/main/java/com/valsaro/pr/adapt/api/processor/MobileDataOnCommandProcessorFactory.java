package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.network.NetworkStateController;
import p3.a_2;

/**
 * Creates a MobileDataOnCommandProcessor per get() call; the field named networkManagerProvider
 * supplies the NetworkStateController.
 */
public final class MobileDataOnCommandProcessorFactory implements f_2 {
  private final a_2<NetworkStateController> networkManagerProvider;

  public MobileDataOnCommandProcessorFactory(
      a_2<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public MobileDataOnCommandProcessor get() {
    // The controller is fetched on every call, so each processor gets the instance the provider
    // returns then.
    return newInstance(networkManagerProvider.get());
  }

  public static MobileDataOnCommandProcessorFactory create(
      a_2<NetworkStateController> networkManagerProvider) {
    return new MobileDataOnCommandProcessorFactory(networkManagerProvider);
  }

  public static MobileDataOnCommandProcessor newInstance(NetworkStateController networkManager) {
    return new MobileDataOnCommandProcessor(networkManager);
  }
}
