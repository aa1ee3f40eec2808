/*
 * Creates ResetNetworkConnectionsCommandProcessor objects from a NetworkStateController provider.
 * get() fetches the controller and passes it to newInstance, which calls the processor
 * constructor, so each call yields a new processor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;
import javax.inject.Provider;

public final class ResetNetworkConnectionsCommandProcessorFactory implements Factory {
  /**
   * Holds the NetworkStateController provider under the name networkManagerProvider; it is read
   * only in get().
   */
  private final Provider<NetworkStateController> networkManagerProvider;

  public ResetNetworkConnectionsCommandProcessorFactory(
      Provider<NetworkStateController> networkManagerProvider) {
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ResetNetworkConnectionsCommandProcessor get() {
    return newInstance(networkManagerProvider.get());
  }

  public static ResetNetworkConnectionsCommandProcessorFactory create(
      Provider<NetworkStateController> networkManagerProvider) {
    return new ResetNetworkConnectionsCommandProcessorFactory(networkManagerProvider);
  }

  public static ResetNetworkConnectionsCommandProcessor newInstance(
      NetworkStateController networkManager) {
    return new ResetNetworkConnectionsCommandProcessor(networkManager);
  }
}
