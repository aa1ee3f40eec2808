/*
 * Creates MobileDataOnCommandProcessor objects from a NetworkStateController provider. get()
 * fetches the controller on each call and passes it to newInstance, which calls the processor
 * constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;
import javax.inject.Provider;

public final class MobileDataOnCommandProcessorFactory implements Factory {
  /**
   * Holds the NetworkStateController provider under the name networkManagerProvider; it is read
   * only in get().
   */
  private final Provider<NetworkStateController> networkManagerProvider;

  public MobileDataOnCommandProcessorFactory(
      Provider<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public MobileDataOnCommandProcessor get() {
    return newInstance(networkManagerProvider.get());
  }

  public static MobileDataOnCommandProcessorFactory create(
      Provider<NetworkStateController> networkManagerProvider) {
    return new MobileDataOnCommandProcessorFactory(networkManagerProvider);
  }

  public static MobileDataOnCommandProcessor newInstance(NetworkStateController networkManager) {
    return new MobileDataOnCommandProcessor(networkManager);
  }
}
