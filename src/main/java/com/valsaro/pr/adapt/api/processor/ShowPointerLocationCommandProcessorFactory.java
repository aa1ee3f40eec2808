/*
 * Builds ShowPointerLocationCommandProcessor objects whose only dependency is SystemSettings.
 * create only stores the provider. Each get call reads a SystemSettings from it and passes it to
 * newInstance, so every call returns a new processor. newInstance can be called directly when a
 * SystemSettings is already held.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class ShowPointerLocationCommandProcessorFactory implements
    Factory {
  private final Provider<SystemSettings> systemSettingsProvider;

  public ShowPointerLocationCommandProcessorFactory(
      Provider<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  public static ShowPointerLocationCommandProcessorFactory create(
      Provider<SystemSettings> systemSettingsProvider) {
    return new ShowPointerLocationCommandProcessorFactory(systemSettingsProvider);
  }

  public static ShowPointerLocationCommandProcessor newInstance(SystemSettings systemSettings) {
    return new ShowPointerLocationCommandProcessor(systemSettings);
  }

  @Override
  public ShowPointerLocationCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }
}
