/*
 * Creates UpdateCommandProcessor objects whose only dependency is an Engine. On each call, get()
 * fetches it from the stored provider and builds a new processor via newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

public final class UpdateCommandProcessorFactory implements Factory {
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

  /**
   * Bypasses the provider for callers that already hold an Engine.
   */
  public static UpdateCommandProcessor newInstance(Engine engine) {
    return new UpdateCommandProcessor(engine);
  }
}
