/*
 * Creates SetAutoBrightnessCommandProcessor objects that need only a Context. get() fetches it
 * from the provider on each call and builds a new processor via newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetAutoBrightnessCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public SetAutoBrightnessCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetAutoBrightnessCommandProcessor get() {
    return newInstance(contextProvider.get());
  }

  public static SetAutoBrightnessCommandProcessorFactory create(
      Provider<Context> contextProvider) {
    return new SetAutoBrightnessCommandProcessorFactory(contextProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context, bypassing the provider.
   */
  public static SetAutoBrightnessCommandProcessor newInstance(Context context) {
    return new SetAutoBrightnessCommandProcessor(context);
  }
}
