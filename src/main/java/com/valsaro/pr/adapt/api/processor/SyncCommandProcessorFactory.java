/*
 * Creates SyncCommandProcessor objects from an Engine provider. get() fetches the Engine on each
 * call and builds a new processor through newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.engine.Engine;
import javax.inject.Provider;

public final class SyncCommandProcessorFactory implements Factory {
  private final Provider<Engine> engineProvider;

  public SyncCommandProcessorFactory(Provider<Engine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public SyncCommandProcessor get() {
    return newInstance(engineProvider.get());
  }

  public static SyncCommandProcessorFactory create(Provider<Engine> engineProvider) {
    return new SyncCommandProcessorFactory(engineProvider);
  }

  /**
   * Bypasses the provider for callers that already hold an Engine.
   */
  public static SyncCommandProcessor newInstance(Engine engine) {
    return new SyncCommandProcessor(engine);
  }
}
