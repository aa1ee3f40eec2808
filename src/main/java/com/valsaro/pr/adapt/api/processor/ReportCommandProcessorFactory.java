package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

/**
 * Creates a ReportCommandProcessor per get() call, reading the Engine from its provider each time.
 */
public final class ReportCommandProcessorFactory implements f_2 {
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

  public static ReportCommandProcessor newInstance(Engine engine) {
    return new ReportCommandProcessor(engine);
  }
}
