/*
 * Builds RemoveBtDevicesCommandProcessor objects from a Context provider and a
 * NetworkStateController provider. get() fetches both, Context first, and newInstance forwards
 * them to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.NetworkStateController;
import javax.inject.Provider;

public final class RemoveBtDevicesCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Holds the NetworkStateController provider, named networkManagerProvider. This is the same
   * controller type that the mobile data, airplane mode and network reset factories take.
   */
  private final Provider<NetworkStateController> networkManagerProvider;

  public RemoveBtDevicesCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<NetworkStateController> networkManagerProvider) {
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public RemoveBtDevicesCommandProcessor get() {
    return newInstance(contextProvider.get(), networkManagerProvider.get());
  }

  public static RemoveBtDevicesCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<NetworkStateController> networkManagerProvider) {
    return new RemoveBtDevicesCommandProcessorFactory(contextProvider, networkManagerProvider);
  }

  /**
   * Direct construction path for callers holding both dependencies; the argument order matches the
   * constructor.
   */
  public static RemoveBtDevicesCommandProcessor newInstance(Context context,
      NetworkStateController networkManager) {
    return new RemoveBtDevicesCommandProcessor(context, networkManager);
  }
}
