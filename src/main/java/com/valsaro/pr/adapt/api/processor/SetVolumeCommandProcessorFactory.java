package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Builds a SetVolumeCommandProcessor, whose only dependency is a Context.
 */
public final class SetVolumeCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public SetVolumeCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SetVolumeCommandProcessorFactory create(a_2<Context> contextProvider) {
    return new SetVolumeCommandProcessorFactory(contextProvider);
  }

  public static SetVolumeCommandProcessor newInstance(Context context) {
    return new SetVolumeCommandProcessor(context);
  }

  /**
   * Each call creates a new processor using the Context from the provider.
   */
  @Override
  public SetVolumeCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
