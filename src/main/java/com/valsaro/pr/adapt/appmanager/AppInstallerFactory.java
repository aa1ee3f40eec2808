/*
 * Builds an AppInstaller from six providers: Context, AppSettings, SplitInstaller,
 * ProgressCarrier, RxPackageInstaller and BrandResolver. get() resolves every provider at call
 * time and delegates to the static newAppInstaller, which calls the AppInstaller constructor
 * directly. Each get() therefore returns a new installer, even if some providers hand back shared
 * objects. create() is a plain wrapper around the constructor.
 */
package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import dagger.internal.Factory;

import app.install.SplitInstaller;

import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier;
import com.valsaro.pr.adapt.gui.BrandResolver;
import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller;

import javax.inject.Provider;

public final class AppInstallerFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<AppSettings> config;

  private final Provider<SplitInstaller> storage;

  private final Provider<ProgressCarrier> progressReporter;

  private final Provider<RxPackageInstaller> eventSource;

  private final Provider<BrandResolver> guiController;

  public AppInstallerFactory(Provider<Context> context, Provider<AppSettings> config,
      Provider<SplitInstaller> storage, Provider<ProgressCarrier> progressReporter,
      Provider<RxPackageInstaller> eventSource, Provider<BrandResolver> guiController) {
    this.context = context;
    this.config = config;
    this.storage = storage;
    this.progressReporter = progressReporter;
    this.eventSource = eventSource;
    this.guiController = guiController;
  }

  @Override
  public AppInstaller get() {
    // The order of arguments must match the AppInstaller constructor exactly, because several
    // parameters have unrelated types and a swap would fail to compile. Adding a dependency means
    // changing the field, both constructors and both static methods together.
    return newAppInstaller(context.get(), config.get(), storage.get(), progressReporter.get(), eventSource.get(), guiController.get());
  }

  public static AppInstallerFactory create(Provider<Context> context,
      Provider<AppSettings> config, Provider<SplitInstaller> storage,
      Provider<ProgressCarrier> progressReporter, Provider<RxPackageInstaller> eventSource,
      Provider<BrandResolver> guiController) {
    return new AppInstallerFactory(context, config, storage, progressReporter, eventSource, guiController);
  }

  public static AppInstaller newAppInstaller(Context context, AppSettings config,
      SplitInstaller storage, ProgressCarrier progressReporter, RxPackageInstaller eventSource,
      BrandResolver guiController) {
    // Usable without a provider graph, for example in tests, by passing ready-made instances.
    return new AppInstaller(context, config, storage, progressReporter, eventSource, guiController);
  }
}
