/*
 * Builds SetDefaultsCommandProcessor objects for Dagger around a DefaultsFactory, resolved from
 * its provider each time get() runs.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import defaults.DefaultsFactory;

import javax.inject.Provider;

public final class SetDefaultsCommandProcessorFactory implements Factory<SetDefaultsCommandProcessor> {
  private final Provider<DefaultsFactory> defaultsProvider;

  public SetDefaultsCommandProcessorFactory(Provider<DefaultsFactory> defaultsProvider) {
    this.defaultsProvider = defaultsProvider;
  }

  @Override
  public SetDefaultsCommandProcessor get() {
    // A new processor is created per call; the DefaultsFactory instance is whatever the provider
    // returns at that moment.
    return newInstance(defaultsProvider.get());
  }

  public static SetDefaultsCommandProcessorFactory create(
      Provider<DefaultsFactory> defaultsProvider) {
    return new SetDefaultsCommandProcessorFactory(defaultsProvider);
  }

  /**
   * Direct path for callers holding a DefaultsFactory.
   */
  public static SetDefaultsCommandProcessor newInstance(DefaultsFactory defaultsFactory) {
    return new SetDefaultsCommandProcessor(defaultsFactory);
  }
}
