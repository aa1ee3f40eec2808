/*
 * Builds SetBrightnessCommandProcessor objects for Dagger from a Context provider that get()
 * resolves on each call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetBrightnessCommandProcessorFactory implements Factory<SetBrightnessCommandProcessor> {
  private final Provider<Context> contextProvider;

  public SetBrightnessCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetBrightnessCommandProcessor get() {
    // Returns a new processor each time; the factory keeps only the provider.
    return newInstance(contextProvider.get());
  }

  public static SetBrightnessCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new SetBrightnessCommandProcessorFactory(contextProvider);
  }

  /**
   * Direct path for callers that already hold a Context.
   */
  public static SetBrightnessCommandProcessor newInstance(Context context) {
    return new SetBrightnessCommandProcessor(context);
  }
}
