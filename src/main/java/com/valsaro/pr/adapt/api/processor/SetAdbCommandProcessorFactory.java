/*
 * Creates SetAdbCommandProcessor objects from a SystemSettings provider. get() fetches the
 * settings object on each call and builds a new processor through newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import javax.inject.Provider;

public final class SetAdbCommandProcessorFactory implements Factory {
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

  /**
   * Bypasses the provider. The same SystemSettings type also feeds the auto date and time
   * processor.
   */
  public static SetAdbCommandProcessor newInstance(SystemSettings systemSettings) {
    return new SetAdbCommandProcessor(systemSettings);
  }
}
