package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import p3.a_2;

/**
 * Builds a new InstallCommandProcessor per get() call from three providers resolved lazily at that
 * call.
 */
public final class InstallCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<AppManager> appManagerProvider;

  private final a_2<FileAccessChecker> commandUtilsProvider;

  public InstallCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<AppManager> appManagerProvider, a_2<FileAccessChecker> commandUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.commandUtilsProvider = commandUtilsProvider;
  }

  @Override
  public InstallCommandProcessor get() {
    // Argument order is context, app manager, file access checker, matching newInstance and the
    // processor constructor.
    return newInstance(contextProvider.get(), appManagerProvider.get(), commandUtilsProvider.get());
  }

  public static InstallCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<AppManager> appManagerProvider, a_2<FileAccessChecker> commandUtilsProvider) {
    return new InstallCommandProcessorFactory(contextProvider, appManagerProvider, commandUtilsProvider);
  }

  public static InstallCommandProcessor newInstance(Context context, AppManager appManager,
      FileAccessChecker commandUtils) {
    return new InstallCommandProcessor(context, appManager, commandUtils);
  }
}
