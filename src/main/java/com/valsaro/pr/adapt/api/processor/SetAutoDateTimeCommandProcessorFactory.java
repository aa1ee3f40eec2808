package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import p3.a_2;

/**
 * Creates a SetAutoDateTimeCommandProcessor per get() call, reading the SystemSettings from its
 * provider each time.
 */
public final class SetAutoDateTimeCommandProcessorFactory implements f_2 {
  private final a_2<SystemSettings> systemSettingsProvider;

  public SetAutoDateTimeCommandProcessorFactory(
      a_2<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  @Override
  public SetAutoDateTimeCommandProcessor get() {
    return newInstance(systemSettingsProvider.get());
  }

  public static SetAutoDateTimeCommandProcessorFactory create(
      a_2<SystemSettings> systemSettingsProvider) {
    return new SetAutoDateTimeCommandProcessorFactory(systemSettingsProvider);
  }

  public static SetAutoDateTimeCommandProcessor newInstance(SystemSettings systemSettings) {
    return new SetAutoDateTimeCommandProcessor(systemSettings);
  }
}
