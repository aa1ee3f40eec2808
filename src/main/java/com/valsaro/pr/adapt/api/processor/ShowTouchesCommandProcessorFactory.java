package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import p3.a_2;

/**
 * Builds a ShowTouchesCommandProcessor, which needs only SystemSettings.
 */
public final class ShowTouchesCommandProcessorFactory implements
    f_2 {
  private final a_2<SystemSettings> systemSettingsProvider;

  public ShowTouchesCommandProcessorFactory(a_2<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  public static ShowTouchesCommandProcessorFactory create(
      a_2<SystemSettings> systemSettingsProvider) {
    return new ShowTouchesCommandProcessorFactory(systemSettingsProvider);
  }

  public static ShowTouchesCommandProcessor newInstance(SystemSettings systemSettings) {
    return new ShowTouchesCommandProcessor(systemSettings);
  }

  /**
   * Each call creates a new processor from the provider's current SystemSettings.
   */
  @Override
  public ShowTouchesCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }
}
