/*
 * Dagger-style factory for GetMemoryStatsCommandProcessor, whose only dependency is a Context. get
 * asks the provider for the Context on each call and builds a new processor through newInstance.
 * create only wraps the provider and builds nothing until get is called.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMemoryStatsCommandProcessorFactory implements
    Factory {
  private final Provider<Context> contextProvider;

  public GetMemoryStatsCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GetMemoryStatsCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new GetMemoryStatsCommandProcessorFactory(contextProvider);
  }

  public static GetMemoryStatsCommandProcessor newInstance(Context context) {
    return new GetMemoryStatsCommandProcessor(context);
  }

  @Override
  public GetMemoryStatsCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
