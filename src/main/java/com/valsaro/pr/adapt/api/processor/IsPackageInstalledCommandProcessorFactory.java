package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Creates an IsPackageInstalledCommandProcessor per get() call, taking only a Context resolved
 * from its provider at that call.
 */
public final class IsPackageInstalledCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  public IsPackageInstalledCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IsPackageInstalledCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static IsPackageInstalledCommandProcessorFactory create(
      a_2<Context> contextProvider) {
    return new IsPackageInstalledCommandProcessorFactory(contextProvider);
  }

  public static IsPackageInstalledCommandProcessor newInstance(Context context) {
    return new IsPackageInstalledCommandProcessor(context);
  }
}
