/*
 * Creates ReportCommandProcessor objects whose only dependency is an Engine. On each call, get()
 * fetches it from the stored provider and builds a new processor through newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

public final class ReportCommandProcessorFactory implements Factory {
  private final Provider<Engine> engineProvider;

  public ReportCommandProcessorFactory(Provider<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public ReportCommandProcessor get() {
    return newInstance(engineProvider.get());
  }

  public static ReportCommandProcessorFactory create(Provider<Engine> engineProvider) {
    return new ReportCommandProcessorFactory(engineProvider);
  }

  /**
   * Bypasses the provider for callers that already have an Engine.
   */
  public static ReportCommandProcessor newInstance(Engine engine) {
    return new ReportCommandProcessor(engine);
  }
}
