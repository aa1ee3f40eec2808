/*
 * Builds SetDisplaySleepCommandProcessor objects for Dagger around a SystemSettings object that
 * get() resolves from its provider on every call.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class SetDisplaySleepCommandProcessorFactory implements Factory<SetDisplaySleepCommandProcessor> {
  private final Provider<SystemSettings> settingsProvider;

  public SetDisplaySleepCommandProcessorFactory(Provider<SystemSettings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SetDisplaySleepCommandProcessor get() {
    // Nothing is cached in the factory, so each call returns a separate processor.
    return newInstance(settingsProvider.get());
  }

  public static SetDisplaySleepCommandProcessorFactory create(
      Provider<SystemSettings> settingsProvider) {
    return new SetDisplaySleepCommandProcessorFactory(settingsProvider);
  }

  /**
   * Direct path for callers that already hold SystemSettings.
   */
  public static SetDisplaySleepCommandProcessor newInstance(SystemSettings settings) {
    return new SetDisplaySleepCommandProcessor(settings);
  }
}
