package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Creates a SetAndroidAutoCommandProcessor per get() call, taking only a Context resolved from its
 * provider.
 */
public final class SetAndroidAutoCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public SetAndroidAutoCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetAndroidAutoCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static SetAndroidAutoCommandProcessorFactory create(
      a_2<Context> contextProvider) {
    return new SetAndroidAutoCommandProcessorFactory(contextProvider);
  }

  public static SetAndroidAutoCommandProcessor newInstance(Context context) {
    return new SetAndroidAutoCommandProcessor(context);
  }
}
