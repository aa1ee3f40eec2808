package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import javax.inject.Provider;

/**
 * Creates a SetAdbCommandProcessor per get() call, reading the SystemSettings from its provider
 * each time.
 */
public final class SetAdbCommandProcessorFactory implements f_2 {
  private final Provider<SystemSettings> systemSettingsProvider;

  public SetAdbCommandProcessorFactory(Provider<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  @Override
  public SetAdbCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }

  public static SetAdbCommandProcessorFactory create(
      Provider<SystemSettings> systemSettingsProvider) {
    return new SetAdbCommandProcessorFactory(systemSettingsProvider);
  }

  public static SetAdbCommandProcessor newInstance(SystemSettings systemSettings) {
    return new SetAdbCommandProcessor(systemSettings);
  }
}
