/*
 * Builds a SetVoLteCommandProcessor around a VoLteManager. create only stores the provider. Each
 * get call reads the VoLteManager from it and constructs a new processor through newInstance,
 * which can also be called directly with a manager.
 */
package com.valsaro.pr.adapt.api.processor;

import app.volte.VoLteManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetVoLteCommandProcessorFactory implements Factory {
  private final Provider<VoLteManager> volteProvider;

  public SetVoLteCommandProcessorFactory(Provider<VoLteManager> volteProvider) {
    this.volteProvider = volteProvider;
  }

  public static SetVoLteCommandProcessorFactory create(Provider<VoLteManager> volteProvider) {
    return new SetVoLteCommandProcessorFactory(volteProvider);
  }

  public static SetVoLteCommandProcessor newInstance(VoLteManager volte) {
    return new SetVoLteCommandProcessor(volte);
  }

  @Override
  public SetVoLteCommandProcessor get() {
    return newInstance(volteProvider.get());
  }
}
