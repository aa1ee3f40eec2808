package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.engine.Engine;
import p3.a_2;

/**
 * Creates an UpdateCommandProcessor per get() call, reading the Engine from its provider each
 * time.
 */
public final class UpdateCommandProcessorFactory implements f_2 {
  private final a_2<Engine> engineProvider;

  public UpdateCommandProcessorFactory(a_2<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public UpdateCommandProcessor get() {
    return newInstance(engineProvider.get());
  }

  public static UpdateCommandProcessorFactory create(a_2<Engine> engineProvider) {
    return new UpdateCommandProcessorFactory(engineProvider);
  }

  public static UpdateCommandProcessor newInstance(Engine engine) {
    return new UpdateCommandProcessor(engine);
  }
}
