package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Creates a SetAutoBrightnessCommandProcessor per get() call, taking only a Context resolved from
 * its provider.
 */
public final class SetAutoBrightnessCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public SetAutoBrightnessCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetAutoBrightnessCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static SetAutoBrightnessCommandProcessorFactory create(
      a_2<Context> contextProvider) {
    return new SetAutoBrightnessCommandProcessorFactory(contextProvider);
  }

  public static SetAutoBrightnessCommandProcessor newInstance(Context context) {
    return new SetAutoBrightnessCommandProcessor(context);
  }
}
