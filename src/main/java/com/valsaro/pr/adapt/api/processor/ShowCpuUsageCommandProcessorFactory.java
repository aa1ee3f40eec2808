/*
 * Builds ShowCpuUsageCommandProcessor objects from a Context provider and a SystemSettings
 * provider. create only stores the providers. Each get call reads the Context and then the
 * SystemSettings and hands both to newInstance, which constructs a new processor with them in that
 * order.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import javax.inject.Provider;

public final class ShowCpuUsageCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  public ShowCpuUsageCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<SystemSettings> systemSettingsProvider) {
    this.contextProvider = contextProvider;
    this.systemSettingsProvider = systemSettingsProvider;
  }

  public static ShowCpuUsageCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<SystemSettings> systemSettingsProvider) {
    return new ShowCpuUsageCommandProcessorFactory(contextProvider, systemSettingsProvider);
  }

  /**
   * Context comes first and SystemSettings second, matching the processor's constructor, and both
   * are forwarded unchanged.
   */
  public static ShowCpuUsageCommandProcessor newInstance(Context context,
      SystemSettings systemSettings) {
    return new ShowCpuUsageCommandProcessor(context, systemSettings);
  }

  @Override
  public ShowCpuUsageCommandProcessor get() {
    return newInstance(contextProvider.get(), systemSettingsProvider.get());
  }
}
