/*
 * Builds SelfUpdateCommandProcessor objects from a Context provider and a SmartInstaller provider.
 * get() fetches both, Context first, and newInstance passes them to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import javax.inject.Provider;

public final class SelfUpdateCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the SmartInstaller. The smart install factory injects the same type alongside an
   * AppManager and a FileAccessChecker.
   */
  private final Provider<SmartInstaller> smartInstallerProvider;

  public SelfUpdateCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<SmartInstaller> smartInstallerProvider) {
    this.contextProvider = contextProvider;
    this.smartInstallerProvider = smartInstallerProvider;
  }

  @Override
  public SelfUpdateCommandProcessor get() {
    return newInstance(contextProvider.get(), smartInstallerProvider.get());
  }

  public static SelfUpdateCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<SmartInstaller> smartInstallerProvider) {
    return new SelfUpdateCommandProcessorFactory(contextProvider, smartInstallerProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context and a SmartInstaller.
   */
  public static SelfUpdateCommandProcessor newInstance(Context context,
      SmartInstaller smartInstaller) {
    return new SelfUpdateCommandProcessor(context, smartInstaller);
  }
}
