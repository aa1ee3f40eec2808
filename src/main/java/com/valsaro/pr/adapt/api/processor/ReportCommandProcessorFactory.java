package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.engine.Engine;
import p3.a_2;

/**
 * Creates a ReportCommandProcessor per get() call, reading the Engine from its provider each time.
 */
public final class ReportCommandProcessorFactory implements f_2 {
  private final a_2<Engine> engineProvider;

  public ReportCommandProcessorFactory(a_2<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public ReportCommandProcessor get() {
    return newInstance(engineProvider.get());
  }

  public static ReportCommandProcessorFactory create(a_2<Engine> engineProvider) {
    return new ReportCommandProcessorFactory(engineProvider);
  }

  public static ReportCommandProcessor newInstance(Engine engine) {
    return new ReportCommandProcessor(engine);
  }
}
