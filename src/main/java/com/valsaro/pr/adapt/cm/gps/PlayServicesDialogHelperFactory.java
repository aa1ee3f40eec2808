/*
 * Builds a PlayServicesDialogHelper from a Context, an AppConfig and Preferences. get() fetches
 * all three on every call and delegates to newPlayServicesDialogHelper, so each call yields a new
 * helper. The once-only dialog flag lives in Preferences, though, so separate helpers still share
 * it.
 */
package com.valsaro.pr.adapt.cm.gps;

import android.content.Context;

import dagger.internal.Factory;

import app.preferences.Preferences;

import com.valsaro.pr.adapt.AppConfig;

import javax.inject.Provider;

public final class PlayServicesDialogHelperFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<AppConfig> settings;

  private final Provider<Preferences> preferences;

  public PlayServicesDialogHelperFactory(Provider<Context> context, Provider<AppConfig> settings,
      Provider<Preferences> preferences) {
    this.context = context;
    this.settings = settings;
    this.preferences = preferences;
  }

  @Override
  public PlayServicesDialogHelper get() {
    return newPlayServicesDialogHelper(context.get(), settings.get(), preferences.get());
  }

  public static PlayServicesDialogHelperFactory create(Provider<Context> context,
      Provider<AppConfig> settings, Provider<Preferences> preferences) {
    return new PlayServicesDialogHelperFactory(context, settings, preferences);
  }

  public static PlayServicesDialogHelper newPlayServicesDialogHelper(Context context,
      AppConfig settings, Preferences preferences) {
    // This works only because the factory is in the same package, since the helper's constructor
    // has package-private access.
    return new PlayServicesDialogHelper(context, settings, preferences);
  }
}
