/*
 * Creates ResetAdaptCommandProcessor objects from an Engine provider, the same dependency shape as
 * the report, sync and update factories. get() builds a new processor per call via newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

public final class ResetAdaptCommandProcessorFactory implements Factory {
  private final Provider<Engine> engineProvider;

  public ResetAdaptCommandProcessorFactory(Provider<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public ResetAdaptCommandProcessor get() {
    // The provider is asked again on each call; nothing is cached in this factory.
    return newInstance(engineProvider.get());
  }

  public static ResetAdaptCommandProcessorFactory create(Provider<Engine> engineProvider) {
    return new ResetAdaptCommandProcessorFactory(engineProvider);
  }

  public static ResetAdaptCommandProcessor newInstance(Engine engine) {
    return new ResetAdaptCommandProcessor(engine);
  }
}
