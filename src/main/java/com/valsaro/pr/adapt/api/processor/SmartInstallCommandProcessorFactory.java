/*
 * Builds SmartInstallCommandProcessor objects from four providers: Context, AppManager,
 * FileAccessChecker and SmartInstaller. get() queries them in that order and passes them through
 * newInstance to the processor constructor. It takes the install factory's three dependencies plus
 * the SmartInstaller also used by the self-update factory.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import javax.inject.Provider;

public final class SmartInstallCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppManager> appManagerProvider;

  /**
   * Supplies the FileAccessChecker passed third; both the field and the parameter are named
   * commandUtils.
   */
  private final Provider<FileAccessChecker> commandUtilsProvider;

  private final Provider<SmartInstaller> smartInstallerProvider;

  public SmartInstallCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<AppManager> appManagerProvider, Provider<FileAccessChecker> commandUtilsProvider,
      Provider<SmartInstaller> smartInstallerProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.commandUtilsProvider = commandUtilsProvider;
    this.smartInstallerProvider = smartInstallerProvider;
  }

  @Override
  public SmartInstallCommandProcessor get() {
    // The arguments evaluate left to right, so the providers are queried in constructor order.
    // Each call yields a new processor.
    return newInstance(contextProvider.get(), appManagerProvider.get(), commandUtilsProvider.get(), smartInstallerProvider.get());
  }

  public static SmartInstallCommandProcessorFactory create(
          Provider<Context> contextProvider, Provider<AppManager> appManagerProvider,
      Provider<FileAccessChecker> commandUtilsProvider,
      Provider<SmartInstaller> smartInstallerProvider) {
    return new SmartInstallCommandProcessorFactory(contextProvider, appManagerProvider, commandUtilsProvider, smartInstallerProvider);
  }

  /**
   * The positional order context, app manager, file access checker, smart installer must match the
   * constructor.
   */
  public static SmartInstallCommandProcessor newInstance(Context context, AppManager appManager,
      FileAccessChecker commandUtils, SmartInstaller smartInstaller) {
    return new SmartInstallCommandProcessor(context, appManager, commandUtils, smartInstaller);
  }
}
