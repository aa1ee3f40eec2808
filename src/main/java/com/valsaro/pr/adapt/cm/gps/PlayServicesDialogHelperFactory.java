package com.valsaro.pr.adapt.cm.gps;

import android.content.Context;

import b3.f_2;

import app.preferences.Preferences;

import com.valsaro.pr.adapt.AppConfig;

import p3.a_2;

/**
 * Builds a PlayServicesDialogHelper and resolves all three providers on every get() call, so each
 * call yields a new helper.
 */
public final class PlayServicesDialogHelperFactory implements f_2 {
  private final a_2<Context> context;

  private final a_2<AppConfig> settings;

  private final a_2<Preferences> preferences;

  public PlayServicesDialogHelperFactory(a_2<Context> context, a_2<AppConfig> settings,
      a_2<Preferences> preferences) {
    this.context = context;
    this.settings = settings;
    this.preferences = preferences;
  }

  @Override
  public PlayServicesDialogHelper get() {
    return newPlayServicesDialogHelper(context.get(), settings.get(), preferences.get());
  }

  public static PlayServicesDialogHelperFactory create(a_2<Context> context,
      a_2<AppConfig> settings, a_2<Preferences> preferences) {
    return new PlayServicesDialogHelperFactory(context, settings, preferences);
  }

  /**
   * Static path for callers that already hold the resolved dependencies, with access to the
   * package-private constructor.
   */
  public static PlayServicesDialogHelper newPlayServicesDialogHelper(Context context,
      AppConfig settings, Preferences preferences) {
    return new PlayServicesDialogHelper(context, settings, preferences);
  }
}
