/*
 * Produces AppSettings objects for injection. get() fetches a Preferences value from the stored
 * provider, and newInstance wraps it in a new AppSettings.
 */
package com.valsaro.pr.adapt;

import app.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Source code for AppSettings dependent class injection.
 */
public final class CallbackFactory implements Factory {
  private final Provider<Preferences> dependencyProvider;

  public CallbackFactory(Provider<Preferences> paramProvider) {
    dependencyProvider = paramProvider;
  }

  public static CallbackFactory create(Provider<Preferences> paramProvider) {
    return new CallbackFactory(paramProvider);
  }

  public static AppSettings newInstance(Preferences paramPreferences) {
    return new AppSettings(paramPreferences);
  }

  @Override
  public AppSettings get() {
    // A new AppSettings is built on each call; this factory keeps no instance to share.
    return newInstance(dependencyProvider.get());
  }
}
