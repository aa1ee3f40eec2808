/*
 * Builds SetDataRoamingCommandProcessor objects for Dagger around a NetworkStateController; get()
 * resolves the provider on each call and newInstance wraps the result.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;

import javax.inject.Provider;

public final class SetDataRoamingCommandProcessorFactory implements Factory<SetDataRoamingCommandProcessor> {
  private final Provider<NetworkStateController> networkProvider;

  public SetDataRoamingCommandProcessorFactory(Provider<NetworkStateController> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public SetDataRoamingCommandProcessor get() {
    // The factory caches nothing, so each call yields a separate processor; whether they share one
    // controller depends on the provider's binding.
    return newInstance(networkProvider.get());
  }

  public static SetDataRoamingCommandProcessorFactory create(
      Provider<NetworkStateController> networkProvider) {
    return new SetDataRoamingCommandProcessorFactory(networkProvider);
  }

  /**
   * Direct path for callers holding a controller.
   */
  public static SetDataRoamingCommandProcessor newInstance(
      NetworkStateController networkStateController) {
    return new SetDataRoamingCommandProcessor(networkStateController);
  }
}
