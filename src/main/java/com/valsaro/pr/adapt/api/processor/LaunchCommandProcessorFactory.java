/*
 * Creates LaunchCommandProcessor objects from a single Context provider. get() and newInstance
 * both end in the processor constructor; get() fetches the Context itself first.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LaunchCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public LaunchCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LaunchCommandProcessor get() {
    // A new processor is built on every call, and nothing is cached here.
    return newInstance(contextProvider.get());
  }

  public static LaunchCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new LaunchCommandProcessorFactory(contextProvider);
  }

  public static LaunchCommandProcessor newInstance(Context context) {
    return new LaunchCommandProcessor(context);
  }
}
