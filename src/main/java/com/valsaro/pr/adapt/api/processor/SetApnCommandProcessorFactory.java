/*
 * Creates SetApnCommandProcessor objects from an ApnController provider. get() fetches the
 * controller and passes it to newInstance, which calls the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.network.ApnController;
import javax.inject.Provider;

public final class SetApnCommandProcessorFactory implements Factory {
  /**
   * Holds the ApnController provider under the name apnManagerProvider; newInstance names the same
   * value apnController.
   */
  private final Provider<ApnController> apnManagerProvider;

  public SetApnCommandProcessorFactory(Provider<ApnController> apnManagerProvider) {
    this.apnManagerProvider = apnManagerProvider;
  }

  @Override
  public SetApnCommandProcessor get() {
    return newInstance(apnManagerProvider.get());
  }

  public static SetApnCommandProcessorFactory create(
      Provider<ApnController> apnManagerProvider) {
    return new SetApnCommandProcessorFactory(apnManagerProvider);
  }

  public static SetApnCommandProcessor newInstance(ApnController apnController) {
    return new SetApnCommandProcessor(apnController);
  }
}
