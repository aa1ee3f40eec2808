/*
 * Creates RebootCommandProcessor objects from a RebootManager provider. get() fetches the manager
 * and passes it to newInstance, which calls the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import app.inject2.RebootManager;
import javax.inject.Provider;

public final class RebootCommandProcessorFactory implements Factory {
  /**
   * Holds the RebootManager provider under the name rebootHelperProvider; it is read only in
   * get(), once per processor built.
   */
  private final Provider<RebootManager> rebootHelperProvider;

  public RebootCommandProcessorFactory(Provider<RebootManager> rebootHelperProvider) {
    this.rebootHelperProvider = rebootHelperProvider;
  }

  @Override
  public RebootCommandProcessor get() {
    return newInstance(rebootHelperProvider.get());
  }

  public static RebootCommandProcessorFactory create(Provider<RebootManager> rebootHelperProvider) {
    return new RebootCommandProcessorFactory(rebootHelperProvider);
  }

  public static RebootCommandProcessor newInstance(RebootManager rebootHelper) {
    return new RebootCommandProcessor(rebootHelper);
  }
}
