package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import app.inject2.RebootManager;
import p3.a_2;

/**
 * Creates a RebootCommandProcessor per get() call; rebootHelperProvider supplies the RebootManager
 * that is read each time.
 */
public final class RebootCommandProcessorFactory implements f_2 {
  private final a_2<RebootManager> rebootHelperProvider;

  public RebootCommandProcessorFactory(a_2<RebootManager> rebootHelperProvider) {
    this.rebootHelperProvider = rebootHelperProvider;
  }

  @Override
  public RebootCommandProcessor get() {
    return newInstance(rebootHelperProvider.get());
  }

  public static RebootCommandProcessorFactory create(a_2<RebootManager> rebootHelperProvider) {
    return new RebootCommandProcessorFactory(rebootHelperProvider);
  }

  public static RebootCommandProcessor newInstance(RebootManager rebootHelper) {
    return new RebootCommandProcessor(rebootHelper);
  }
}
