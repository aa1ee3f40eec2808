/*
 * Builds SetBluetoothCommandProcessor objects for Dagger around a NetworkStateController, which
 * get() resolves from its provider on every call and passes to newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;

import javax.inject.Provider;

public final class SetBluetoothCommandProcessorFactory implements Factory<SetBluetoothCommandProcessor> {
  private final Provider<NetworkStateController> networkProvider;

  public SetBluetoothCommandProcessorFactory(Provider<NetworkStateController> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public SetBluetoothCommandProcessor get() {
    // No instance is cached here, so every call yields a new processor.
    return newInstance(networkProvider.get());
  }

  public static SetBluetoothCommandProcessorFactory create(
      Provider<NetworkStateController> networkProvider) {
    return new SetBluetoothCommandProcessorFactory(networkProvider);
  }

  /**
   * Direct construction path for callers that already hold a NetworkStateController.
   */
  public static SetBluetoothCommandProcessor newInstance(
      NetworkStateController networkStateController) {
    return new SetBluetoothCommandProcessor(networkStateController);
  }
}
