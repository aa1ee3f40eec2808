package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import p3.a_2;

/**
 * Builds a fresh SmartInstallCommandProcessor each time get() is called, pulling all four
 * collaborators from their providers at that moment rather than at construction.
 */
public final class SmartInstallCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<AppManager> appManagerProvider;

  private final a_2<FileAccessChecker> commandUtilsProvider;

  private final a_2<SmartInstaller> smartInstallerProvider;

  public SmartInstallCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<AppManager> appManagerProvider, a_2<FileAccessChecker> commandUtilsProvider,
      a_2<SmartInstaller> smartInstallerProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.commandUtilsProvider = commandUtilsProvider;
    this.smartInstallerProvider = smartInstallerProvider;
  }

  @Override
  public SmartInstallCommandProcessor get() {
    // Provider order must match the processor constructor: context, app manager, file access
    // checker, smart installer; swapping two same-typed slots would compile only if the types
    // matched.
    return newInstance(contextProvider.get(), appManagerProvider.get(), commandUtilsProvider.get(), smartInstallerProvider.get());
  }

  public static SmartInstallCommandProcessorFactory create(
          a_2<Context> contextProvider, a_2<AppManager> appManagerProvider,
      a_2<FileAccessChecker> commandUtilsProvider,
      a_2<SmartInstaller> smartInstallerProvider) {
    return new SmartInstallCommandProcessorFactory(contextProvider, appManagerProvider, commandUtilsProvider, smartInstallerProvider);
  }

  /**
   * Direct construction path that bypasses the providers, for callers that already hold the
   * dependencies.
   */
  public static SmartInstallCommandProcessor newInstance(Context context, AppManager appManager,
      FileAccessChecker commandUtils, SmartInstaller smartInstaller) {
    return new SmartInstallCommandProcessor(context, appManager, commandUtils, smartInstaller);
  }
}
