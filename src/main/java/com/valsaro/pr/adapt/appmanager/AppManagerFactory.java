/*
 * Builds an AppManager from a Context, a PackageMonitor, a PackageInfoReader, an AppInstaller and
 * an Uninstaller. get() fetches one value from each provider per call and forwards them to
 * newAppManager, so every call yields a new manager. The AppInstaller and Uninstaller inputs come
 * from their own factories in this package, which also create a new instance per get().
 */
package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import dagger.internal.Factory;

import app.install.PackageInfoReader;

import javax.inject.Provider;

public final class AppManagerFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<PackageMonitor> packageMonitor;

  private final Provider<PackageInfoReader> store;

  private final Provider<AppInstaller> installer;

  private final Provider<Uninstaller> progressTracker;

  public AppManagerFactory(Provider<Context> context,
      Provider<PackageMonitor> packageMonitor,
      Provider<PackageInfoReader> store,
      Provider<AppInstaller> installer,
      Provider<Uninstaller> progressTracker) {
    this.context = context;
    this.packageMonitor = packageMonitor;
    this.store = store;
    this.installer = installer;
    this.progressTracker = progressTracker;
  }

  @Override
  public AppManager get() {
    // The fifth argument is an Uninstaller, even though its field is named progressTracker.
    // Provider order here must match the AppManager constructor: context, monitor, reader,
    // installer, uninstaller.
    return newAppManager(context.get(), packageMonitor.get(), store.get(), installer.get(), progressTracker.get());
  }

  public static AppManagerFactory create(Provider<Context> context,
      Provider<PackageMonitor> packageMonitor,
      Provider<PackageInfoReader> store,
      Provider<AppInstaller> installer,
      Provider<Uninstaller> progressTracker) {
    return new AppManagerFactory(context, packageMonitor, store, installer, progressTracker);
  }

  public static AppManager newAppManager(Context context, PackageMonitor packageMonitor,
      PackageInfoReader store, AppInstaller installer, Uninstaller progressTracker) {
    return new AppManager(context, packageMonitor, store, installer, progressTracker);
  }
}
