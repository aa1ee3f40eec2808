/*
 * Builds SetAutoRotateCommandProcessor objects for Dagger around a SystemSettings object, resolved
 * from its provider each time get() runs.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class SetAutoRotateCommandProcessorFactory implements Factory<SetAutoRotateCommandProcessor> {
  private final Provider<SystemSettings> settingsProvider;

  public SetAutoRotateCommandProcessorFactory(Provider<SystemSettings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SetAutoRotateCommandProcessor get() {
    // Each call builds a new processor; the provider's binding decides whether SystemSettings is
    // shared.
    return newInstance(settingsProvider.get());
  }

  public static SetAutoRotateCommandProcessorFactory create(Provider<SystemSettings> settingsProvider) {
    return new SetAutoRotateCommandProcessorFactory(settingsProvider);
  }

  /**
   * Direct path for callers holding a SystemSettings.
   */
  public static SetAutoRotateCommandProcessor newInstance(SystemSettings settings) {
    return new SetAutoRotateCommandProcessor(settings);
  }
}
