/*
 * Creates IsPackageInstalledCommandProcessor objects that need only a Context. On each call, get()
 * fetches the Context from the stored provider and builds a new processor through newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsPackageInstalledCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public IsPackageInstalledCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IsPackageInstalledCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static IsPackageInstalledCommandProcessorFactory create(
      Provider<Context> contextProvider) {
    return new IsPackageInstalledCommandProcessorFactory(contextProvider);
  }

  /**
   * Direct construction path for callers that already have a Context, bypassing the provider.
   */
  public static IsPackageInstalledCommandProcessor newInstance(Context context) {
    return new IsPackageInstalledCommandProcessor(context);
  }
}
