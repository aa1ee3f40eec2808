/*
 * Builds an UpdateManager from a Context, Preferences, a PackageInfoReader, an AppInstaller and an
 * Uninstaller. get() resolves all five providers at call time and forwards them to
 * newUpdateManager, so each call constructs a new manager. Apart from Preferences standing in for
 * PackageMonitor, it takes the same inputs as AppManagerFactory.
 */
package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import dagger.internal.Factory;

import app.install.PackageInfoReader;
import app.preferences.Preferences;

import javax.inject.Provider;

public final class UpdateManagerFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<Preferences> preferences;

  private final Provider<PackageInfoReader> store;

  private final Provider<AppInstaller> installer;

  private final Provider<Uninstaller> progressTracker;

  public UpdateManagerFactory(Provider<Context> context, Provider<Preferences> preferences,
      Provider<PackageInfoReader> store, Provider<AppInstaller> installer,
      Provider<Uninstaller> progressTracker) {
    this.context = context;
    this.preferences = preferences;
    this.store = store;
    this.installer = installer;
    this.progressTracker = progressTracker;
  }

  @Override
  public UpdateManager get() {
    // Arguments keep the constructor order; the Uninstaller is passed last, through the field
    // named progressTracker.
    return newUpdateManager(context.get(), preferences.get(), store.get(), installer.get(), progressTracker.get());
  }

  public static UpdateManagerFactory create(Provider<Context> context,
      Provider<Preferences> preferences, Provider<PackageInfoReader> store,
      Provider<AppInstaller> installer, Provider<Uninstaller> progressTracker) {
    return new UpdateManagerFactory(context, preferences, store, installer, progressTracker);
  }

  public static UpdateManager newUpdateManager(Context context, Preferences preferences,
      PackageInfoReader store, AppInstaller installer, Uninstaller progressTracker) {
    return new UpdateManager(context, preferences, store, installer, progressTracker);
  }
}
