package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import p3.a_2;

/**
 * Builds a ShowPointerLocationCommandProcessor, which needs only SystemSettings.
 */
public final class ShowPointerLocationCommandProcessorFactory implements
    f_2 {
  private final a_2<SystemSettings> systemSettingsProvider;

  public ShowPointerLocationCommandProcessorFactory(
      a_2<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  public static ShowPointerLocationCommandProcessorFactory create(
      a_2<SystemSettings> systemSettingsProvider) {
    return new ShowPointerLocationCommandProcessorFactory(systemSettingsProvider);
  }

  public static ShowPointerLocationCommandProcessor newInstance(SystemSettings systemSettings) {
    return new ShowPointerLocationCommandProcessor(systemSettings);
  }

  /**
   * Each call creates a new processor from the provider's current SystemSettings.
   */
  @Override
  public ShowPointerLocationCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }
}
