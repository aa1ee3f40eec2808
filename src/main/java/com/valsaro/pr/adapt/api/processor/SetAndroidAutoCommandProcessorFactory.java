/*
 * Creates SetAndroidAutoCommandProcessor objects whose only dependency is a Context. get() fetches
 * it from the stored provider, and newInstance calls the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetAndroidAutoCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public SetAndroidAutoCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetAndroidAutoCommandProcessor get() {
    // A new processor is built on every call; nothing is cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static SetAndroidAutoCommandProcessorFactory create(
      Provider<Context> contextProvider) {
    return new SetAndroidAutoCommandProcessorFactory(contextProvider);
  }

  public static SetAndroidAutoCommandProcessor newInstance(Context context) {
    return new SetAndroidAutoCommandProcessor(context);
  }
}
