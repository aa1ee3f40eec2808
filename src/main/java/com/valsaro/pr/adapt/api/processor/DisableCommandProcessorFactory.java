/*
 * Builds DisableCommandProcessor objects for Dagger from a single Context provider, resolved
 * afresh on each get() call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DisableCommandProcessorFactory implements Factory<DisableCommandProcessor> {
  private final Provider<Context> contextProvider;

  public DisableCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DisableCommandProcessor get() {
    // The Context is fetched at call time, not when the factory is built.
    return newInstance(contextProvider.get());
  }

  public static DisableCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new DisableCommandProcessorFactory(contextProvider);
  }

  /**
   * Lets callers outside Dagger supply a Context directly.
   */
  public static DisableCommandProcessor newInstance(Context context) {
    return new DisableCommandProcessor(context);
  }
}
