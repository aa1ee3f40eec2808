package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

/**
 * Creates an UpdateCommandProcessor per get() call, reading the Engine from its provider each
 * time.
 */
public final class UpdateCommandProcessorFactory implements f_2 {
  private final Provider<Engine> engineProvider;

  public UpdateCommandProcessorFactory(Provider<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public UpdateCommandProcessor get() {
    return newInstance(engineProvider.get());
  }

  public static UpdateCommandProcessorFactory create(Provider<Engine> engineProvider) {
    return new UpdateCommandProcessorFactory(engineProvider);
  }

  public static UpdateCommandProcessor newInstance(Engine engine) {
    return new UpdateCommandProcessor(engine);
  }
}
