/*
 * Builds SetDataSaverCommandProcessor objects for Dagger from a Context provider and a
 * NetworkPolicyController provider. get() resolves both on each call and passes them to
 * newInstance, Context first, which forwards them unchanged to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.net.NetworkPolicyController;

import javax.inject.Provider;

public final class SetDataSaverCommandProcessorFactory implements Factory<SetDataSaverCommandProcessor> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the NetworkPolicyController, the processor's second constructor argument.
   */
  private final Provider<NetworkPolicyController> dataSaverProvider;

  public SetDataSaverCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<NetworkPolicyController> dataSaverProvider) {
    this.contextProvider = contextProvider;
    this.dataSaverProvider = dataSaverProvider;
  }

  @Override
  public SetDataSaverCommandProcessor get() {
    return newInstance(contextProvider.get(), dataSaverProvider.get());
  }

  public static SetDataSaverCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<NetworkPolicyController> dataSaverProvider) {
    return new SetDataSaverCommandProcessorFactory(contextProvider, dataSaverProvider);
  }

  /**
   * Usable without Dagger when both collaborators are already at hand.
   */
  public static SetDataSaverCommandProcessor newInstance(Context context,
      NetworkPolicyController dataSaver) {
    return new SetDataSaverCommandProcessor(context, dataSaver);
  }
}
