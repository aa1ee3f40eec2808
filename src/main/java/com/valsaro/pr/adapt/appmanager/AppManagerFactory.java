package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import b3.f_2;

import app.install.PackageInfoReader;

import p3.a_2;

/**
 * Builds an AppManager from five providers. Each get() resolves every provider again, so whether
 * instances are shared depends on the providers passed in, not on this class.
 */
public final class AppManagerFactory implements f_2 {
  private final a_2<Context> context;

  private final a_2<PackageMonitor> packageMonitor;

  private final a_2<PackageInfoReader> store;

  private final a_2<AppInstaller> installer;

  private final a_2<Uninstaller> progressTracker;

  public AppManagerFactory(a_2<Context> context,
      a_2<PackageMonitor> packageMonitor,
      a_2<PackageInfoReader> store,
      a_2<AppInstaller> installer,
      a_2<Uninstaller> progressTracker) {
    this.context = context;
    this.packageMonitor = packageMonitor;
    this.store = store;
    this.installer = installer;
    this.progressTracker = progressTracker;
  }

  @Override
  public AppManager get() {
    // Providers are resolved in constructor order, one call per dependency.
    return newAppManager(context.get(), packageMonitor.get(), store.get(), installer.get(), progressTracker.get());
  }

  public static AppManagerFactory create(a_2<Context> context,
      a_2<PackageMonitor> packageMonitor,
      a_2<PackageInfoReader> store,
      a_2<AppInstaller> installer,
      a_2<Uninstaller> progressTracker) {
    return new AppManagerFactory(context, packageMonitor, store, installer, progressTracker);
  }

  /**
   * Static path for callers that already hold the resolved dependencies and skip the providers.
   */
  public static AppManager newAppManager(Context context, PackageMonitor packageMonitor,
      PackageInfoReader store, AppInstaller installer, Uninstaller progressTracker) {
    return new AppManager(context, packageMonitor, store, installer, progressTracker);
  }
}
