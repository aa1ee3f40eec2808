/*
 * Builds InstallCommandProcessor objects. get() draws a Context, an AppManager and a
 * FileAccessChecker from the stored providers and passes them through newInstance to the processor
 * constructor, producing a fresh processor per call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import javax.inject.Provider;

public final class InstallCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * Provider of the FileAccessChecker that becomes the processor's third constructor argument,
   * stored under the name commandUtilsProvider.
   */
  private final Provider<FileAccessChecker> commandUtilsProvider;

  public InstallCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<AppManager> appManagerProvider, Provider<FileAccessChecker> commandUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.commandUtilsProvider = commandUtilsProvider;
  }

  @Override
  public InstallCommandProcessor get() {
    return newInstance(contextProvider.get(), appManagerProvider.get(), commandUtilsProvider.get());
  }

  public static InstallCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<AppManager> appManagerProvider, Provider<FileAccessChecker> commandUtilsProvider) {
    return new InstallCommandProcessorFactory(contextProvider, appManagerProvider, commandUtilsProvider);
  }

  /**
   * Argument order must match the InstallCommandProcessor constructor: context, then app manager,
   * then file access checker.
   */
  public static InstallCommandProcessor newInstance(Context context, AppManager appManager,
      FileAccessChecker commandUtils) {
    return new InstallCommandProcessor(context, appManager, commandUtils);
  }
}
