package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.network.NetworkStateController;
import p3.a_2;

/**
 * Creates a RemoveBtDevicesCommandProcessor per get() call from a Context and a
 * NetworkStateController, both resolved from their providers at that call.
 */
public final class RemoveBtDevicesCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<NetworkStateController> networkManagerProvider;

  public RemoveBtDevicesCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<NetworkStateController> networkManagerProvider) {
    this.contextProvider = contextProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public RemoveBtDevicesCommandProcessor get() {
    // Context comes first and the network controller second, matching the processor constructor.
    return newInstance(contextProvider.get(), networkManagerProvider.get());
  }

  public static RemoveBtDevicesCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<NetworkStateController> networkManagerProvider) {
    return new RemoveBtDevicesCommandProcessorFactory(contextProvider, networkManagerProvider);
  }

  public static RemoveBtDevicesCommandProcessor newInstance(Context context,
      NetworkStateController networkManager) {
    return new RemoveBtDevicesCommandProcessor(context, networkManager);
  }
}
