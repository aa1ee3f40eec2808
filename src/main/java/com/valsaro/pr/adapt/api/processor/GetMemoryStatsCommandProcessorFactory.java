package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Builds a GetMemoryStatsCommandProcessor, whose only dependency is a Context.
 */
public final class GetMemoryStatsCommandProcessorFactory implements
    f_2 {
  private final a_2<Context> contextProvider;

  public GetMemoryStatsCommandProcessorFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GetMemoryStatsCommandProcessorFactory create(a_2<Context> contextProvider) {
    return new GetMemoryStatsCommandProcessorFactory(contextProvider);
  }

  public static GetMemoryStatsCommandProcessor newInstance(Context context) {
    return new GetMemoryStatsCommandProcessor(context);
  }

  /**
   * Each call creates a new processor using the Context from the provider.
   */
  @Override
  public GetMemoryStatsCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
