package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Creates a LaunchCommandProcessor per get() call, taking only a Context resolved from its
 * provider each time.
 */
public final class LaunchCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public LaunchCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LaunchCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static LaunchCommandProcessorFactory create(a_2<Context> contextProvider) {
    return new LaunchCommandProcessorFactory(contextProvider);
  }

  public static LaunchCommandProcessor newInstance(Context context) {
    return new LaunchCommandProcessor(context);
  }
}
