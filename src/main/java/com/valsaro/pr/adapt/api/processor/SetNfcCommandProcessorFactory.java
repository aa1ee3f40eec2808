/*
 * Builds SetNfcCommandProcessor objects for Dagger around an NfcController, resolved from its
 * provider on each get() call.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import app.di.context.NfcController;

import javax.inject.Provider;

public final class SetNfcCommandProcessorFactory implements Factory<SetNfcCommandProcessor> {
  private final Provider<NfcController> nfcProvider;

  public SetNfcCommandProcessorFactory(Provider<NfcController> nfcProvider) {
    this.nfcProvider = nfcProvider;
  }

  @Override
  public SetNfcCommandProcessor get() {
    // The factory caches nothing, so each call returns a new processor.
    return newInstance(nfcProvider.get());
  }

  public static SetNfcCommandProcessorFactory create(Provider<NfcController> nfcProvider) {
    return new SetNfcCommandProcessorFactory(nfcProvider);
  }

  /**
   * Direct path for callers holding an NfcController.
   */
  public static SetNfcCommandProcessor newInstance(NfcController nfcController) {
    return new SetNfcCommandProcessor(nfcController);
  }
}
