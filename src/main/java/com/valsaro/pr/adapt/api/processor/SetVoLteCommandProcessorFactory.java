package com.valsaro.pr.adapt.api.processor;

import app.volte.VoLteManager;

import b3.f_2;

import p3.a_2;

/**
 * Builds a SetVoLteCommandProcessor around a VoLteManager.
 */
public final class SetVoLteCommandProcessorFactory implements f_2 {
  private final a_2<VoLteManager> volteProvider;

  public SetVoLteCommandProcessorFactory(a_2<VoLteManager> volteProvider) {
    this.volteProvider = volteProvider;
  }

  public static SetVoLteCommandProcessorFactory create(a_2<VoLteManager> volteProvider) {
    return new SetVoLteCommandProcessorFactory(volteProvider);
  }

  public static SetVoLteCommandProcessor newInstance(VoLteManager volte) {
    return new SetVoLteCommandProcessor(volte);
  }

  /**
   * Each call creates a new processor; no instance is cached here.
   */
  @Override
  public SetVoLteCommandProcessor get() {
    return newInstance(volteProvider.get());
  }
}
