/*
 * Builds InstallBundleCommandProcessor objects from three providers: a Context, an AppManager and
 * a FileAccessChecker. get reads the three providers in that order on each call. It hands the
 * results to newInstance, which passes them straight to the processor's constructor, so a new
 * processor is made per call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.utils.FileAccessChecker;

import javax.inject.Provider;

public final class InstallBundleCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppManager> bundleManagerProvider;

  /**
   * Supplies the FileAccessChecker that is passed as the processor's third constructor argument.
   */
  private final Provider<FileAccessChecker> utilsProvider;

  public InstallBundleCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<AppManager> bundleManagerProvider, Provider<FileAccessChecker> utilsProvider) {
    this.contextProvider = contextProvider;
    this.bundleManagerProvider = bundleManagerProvider;
    this.utilsProvider = utilsProvider;
  }

  public static InstallBundleCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<AppManager> bundleManagerProvider, Provider<FileAccessChecker> utilsProvider) {
    return new InstallBundleCommandProcessorFactory(contextProvider, bundleManagerProvider, utilsProvider);
  }

  /**
   * All three parameters have distinct types, so a reordering mistake here shows up as a compile
   * error.
   */
  public static InstallBundleCommandProcessor newInstance(Context context,
      AppManager bundleManager, FileAccessChecker utils) {
    return new InstallBundleCommandProcessor(context, bundleManager, utils);
  }

  @Override
  public InstallBundleCommandProcessor get() {
    return newInstance(contextProvider.get(), bundleManagerProvider.get(), utilsProvider.get());
  }
}
