/*
 * Builds SetHourTimeFormatCommandProcessor objects for Dagger from a Context provider and a
 * SystemSettings provider. get() resolves both per call and hands them to newInstance in that
 * order, matching the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class SetHourTimeFormatCommandProcessorFactory implements Factory<SetHourTimeFormatCommandProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<SystemSettings> settingsProvider;

  public SetHourTimeFormatCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<SystemSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SetHourTimeFormatCommandProcessor get() {
    // Context is resolved before SystemSettings; if the first provider throws, the second is never
    // asked.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static SetHourTimeFormatCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<SystemSettings> settingsProvider) {
    return new SetHourTimeFormatCommandProcessorFactory(contextProvider, settingsProvider);
  }

  /**
   * Usable without Dagger when both collaborators are already available.
   */
  public static SetHourTimeFormatCommandProcessor newInstance(Context context,
      SystemSettings settings) {
    return new SetHourTimeFormatCommandProcessor(context, settings);
  }
}
