package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import p3.a_2;

/**
 * Creates a SelfUpdateCommandProcessor per get() call from a Context and a SmartInstaller, both
 * resolved from their providers when get() runs.
 */
public final class SelfUpdateCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<SmartInstaller> smartInstallerProvider;

  public SelfUpdateCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<SmartInstaller> smartInstallerProvider) {
    this.contextProvider = contextProvider;
    this.smartInstallerProvider = smartInstallerProvider;
  }

  @Override
  public SelfUpdateCommandProcessor get() {
    // Context comes first and the SmartInstaller second, matching the processor constructor.
    return newInstance(contextProvider.get(), smartInstallerProvider.get());
  }

  public static SelfUpdateCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<SmartInstaller> smartInstallerProvider) {
    return new SelfUpdateCommandProcessorFactory(contextProvider, smartInstallerProvider);
  }

  public static SelfUpdateCommandProcessor newInstance(Context context,
      SmartInstaller smartInstaller) {
    return new SelfUpdateCommandProcessor(context, smartInstaller);
  }
}
