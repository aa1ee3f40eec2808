/*
 * Builds EnableCommandProcessor objects for Dagger from one Context provider, resolved afresh on
 * every get() call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnableCommandProcessorFactory implements Factory<EnableCommandProcessor> {
  private final Provider<Context> contextProvider;

  public EnableCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EnableCommandProcessor get() {
    // A new processor is returned on each call; nothing is cached in the factory.
    return newInstance(contextProvider.get());
  }

  public static EnableCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new EnableCommandProcessorFactory(contextProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context.
   */
  public static EnableCommandProcessor newInstance(Context context) {
    return new EnableCommandProcessor(context);
  }
}
