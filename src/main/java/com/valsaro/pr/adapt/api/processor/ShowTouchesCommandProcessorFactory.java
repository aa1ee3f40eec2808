/*
 * Builds ShowTouchesCommandProcessor objects from a SystemSettings provider. create keeps the
 * provider without using it. Every get call reads a SystemSettings from it and passes it to
 * newInstance, which constructs a new processor and can also be called directly.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class ShowTouchesCommandProcessorFactory implements
    Factory {
  private final Provider<SystemSettings> systemSettingsProvider;

  public ShowTouchesCommandProcessorFactory(Provider<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  public static ShowTouchesCommandProcessorFactory create(
      Provider<SystemSettings> systemSettingsProvider) {
    return new ShowTouchesCommandProcessorFactory(systemSettingsProvider);
  }

  public static ShowTouchesCommandProcessor newInstance(SystemSettings systemSettings) {
    return new ShowTouchesCommandProcessor(systemSettings);
  }

  @Override
  public ShowTouchesCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }
}
