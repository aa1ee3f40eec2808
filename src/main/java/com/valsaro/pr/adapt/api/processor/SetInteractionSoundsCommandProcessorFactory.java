/*
 * Builds SetInteractionSoundsCommandProcessor objects for Dagger around a SystemSettings object,
 * resolved from its provider each time get() runs.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class SetInteractionSoundsCommandProcessorFactory implements Factory<SetInteractionSoundsCommandProcessor> {
  private final Provider<SystemSettings> settingsProvider;

  public SetInteractionSoundsCommandProcessorFactory(Provider<SystemSettings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SetInteractionSoundsCommandProcessor get() {
    // Each call yields a new processor; whether processors share one SystemSettings depends on the
    // provider's binding.
    return newInstance(settingsProvider.get());
  }

  public static SetInteractionSoundsCommandProcessorFactory create(
      Provider<SystemSettings> settingsProvider) {
    return new SetInteractionSoundsCommandProcessorFactory(settingsProvider);
  }

  /**
   * Direct path for callers holding a SystemSettings.
   */
  public static SetInteractionSoundsCommandProcessor newInstance(SystemSettings settings) {
    return new SetInteractionSoundsCommandProcessor(settings);
  }
}
