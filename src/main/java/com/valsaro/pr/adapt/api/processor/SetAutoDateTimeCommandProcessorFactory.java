/*
 * Creates SetAutoDateTimeCommandProcessor objects from a SystemSettings provider, the same
 * dependency the ADB factory takes. get() fetches it and builds a new processor through
 * newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import javax.inject.Provider;

public final class SetAutoDateTimeCommandProcessorFactory implements Factory {
  private final Provider<SystemSettings> systemSettingsProvider;

  public SetAutoDateTimeCommandProcessorFactory(
      Provider<SystemSettings> systemSettingsProvider) {
    this.systemSettingsProvider = systemSettingsProvider;
  }

  @Override
  public SetAutoDateTimeCommandProcessor get() {
    // The provider is asked again on each call, so any sharing of SystemSettings is decided there,
    // not here.
    return newInstance(systemSettingsProvider.get());
  }

  public static SetAutoDateTimeCommandProcessorFactory create(
      Provider<SystemSettings> systemSettingsProvider) {
    return new SetAutoDateTimeCommandProcessorFactory(systemSettingsProvider);
  }

  public static SetAutoDateTimeCommandProcessor newInstance(SystemSettings systemSettings) {
    return new SetAutoDateTimeCommandProcessor(systemSettings);
  }
}
