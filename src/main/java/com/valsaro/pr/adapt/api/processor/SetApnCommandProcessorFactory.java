package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.network.ApnController;
import p3.a_2;

/**
 * Creates a SetApnCommandProcessor per get() call; apnManagerProvider supplies the ApnController
 * read at each call.
 */
public final class SetApnCommandProcessorFactory implements f_2 {
  private final a_2<ApnController> apnManagerProvider;

  public SetApnCommandProcessorFactory(a_2<ApnController> apnManagerProvider) {
    this.apnManagerProvider = apnManagerProvider;
  }

  @Override
  public SetApnCommandProcessor get() {
    return newInstance(apnManagerProvider.get());
  }

  public static SetApnCommandProcessorFactory create(
      a_2<ApnController> apnManagerProvider) {
    return new SetApnCommandProcessorFactory(apnManagerProvider);
  }

  public static SetApnCommandProcessor newInstance(ApnController apnController) {
    return new SetApnCommandProcessor(apnController);
  }
}
