package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import b3.f_2;

import app.install.SplitInstaller;

import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier;
import com.valsaro.pr.adapt.gui.BrandResolver;
import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller;

import p3.a_2;

/**
 * Builds an AppInstaller from six providers. The order of arguments must match the AppInstaller
 * constructor, since several are passed straight through.
 */
public final class AppInstallerFactory implements f_2 {
  private final a_2<Context> context;

  private final a_2<AppSettings> config;

  private final a_2<SplitInstaller> storage;

  private final a_2<ProgressCarrier> progressReporter;

  private final a_2<RxPackageInstaller> eventSource;

  private final a_2<BrandResolver> guiController;

  public AppInstallerFactory(a_2<Context> context, a_2<AppSettings> config,
      a_2<SplitInstaller> storage, a_2<ProgressCarrier> progressReporter,
      a_2<RxPackageInstaller> eventSource, a_2<BrandResolver> guiController) {
    this.context = context;
    this.config = config;
    this.storage = storage;
    this.progressReporter = progressReporter;
    this.eventSource = eventSource;
    this.guiController = guiController;
  }

  @Override
  public AppInstaller get() {
    // All six providers are resolved on every call, so no AppInstaller is cached here.
    return newAppInstaller(context.get(), config.get(), storage.get(), progressReporter.get(), eventSource.get(), guiController.get());
  }

  public static AppInstallerFactory create(a_2<Context> context,
      a_2<AppSettings> config, a_2<SplitInstaller> storage,
      a_2<ProgressCarrier> progressReporter, a_2<RxPackageInstaller> eventSource,
      a_2<BrandResolver> guiController) {
    return new AppInstallerFactory(context, config, storage, progressReporter, eventSource, guiController);
  }

  /**
   * Static path for callers that already hold the resolved dependencies and skip the providers.
   */
  public static AppInstaller newAppInstaller(Context context, AppSettings config,
      SplitInstaller storage, ProgressCarrier progressReporter, RxPackageInstaller eventSource,
      BrandResolver guiController) {
    return new AppInstaller(context, config, storage, progressReporter, eventSource, guiController);
  }
}
