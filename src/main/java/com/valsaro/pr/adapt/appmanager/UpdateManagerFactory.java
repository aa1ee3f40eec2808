package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import b3.f_2;

import app.install.PackageInfoReader;
import app.preferences.Preferences;

import p3.a_2;

/**
 * Builds an UpdateManager. Its dependencies match AppManagerFactory except that Preferences takes
 * the place of PackageMonitor.
 */
public final class UpdateManagerFactory implements f_2 {
  private final a_2<Context> context;

  private final a_2<Preferences> preferences;

  private final a_2<PackageInfoReader> store;

  private final a_2<AppInstaller> installer;

  private final a_2<Uninstaller> progressTracker;

  public UpdateManagerFactory(a_2<Context> context, a_2<Preferences> preferences,
      a_2<PackageInfoReader> store, a_2<AppInstaller> installer,
      a_2<Uninstaller> progressTracker) {
    this.context = context;
    this.preferences = preferences;
    this.store = store;
    this.installer = installer;
    this.progressTracker = progressTracker;
  }

  @Override
  public UpdateManager get() {
    // Providers are resolved in constructor order, and fresh instances depend on each provider.
    return newUpdateManager(context.get(), preferences.get(), store.get(), installer.get(), progressTracker.get());
  }

  public static UpdateManagerFactory create(a_2<Context> context,
      a_2<Preferences> preferences, a_2<PackageInfoReader> store,
      a_2<AppInstaller> installer, a_2<Uninstaller> progressTracker) {
    return new UpdateManagerFactory(context, preferences, store, installer, progressTracker);
  }

  /**
   * Static path for callers that already hold the resolved dependencies and skip the providers.
   */
  public static UpdateManager newUpdateManager(Context context, Preferences preferences,
      PackageInfoReader store, AppInstaller installer, Uninstaller progressTracker) {
    return new UpdateManager(context, preferences, store, installer, progressTracker);
  }
}
