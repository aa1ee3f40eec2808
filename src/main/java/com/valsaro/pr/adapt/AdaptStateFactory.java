/*
 * Creates AdaptState objects from a Context and a Preferences value. get() draws one value from
 * each stored provider and passes them to newInstance, which calls the AdaptState constructor.
 */
package com.valsaro.pr.adapt;

import android.content.Context;

import app.preferences.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Source code for AdaptState dependent class injection.
 */
public final class AdaptStateFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the Preferences value passed as the second constructor argument.
   */
  private final Provider<Preferences> dependencyProvider;

  public AdaptStateFactory(Provider<Context> paramProvider1, Provider<Preferences> paramProvider2) {
    contextProvider = paramProvider1;
    dependencyProvider = paramProvider2;
  }

  public static AdaptStateFactory create(Provider<Context> paramProvider1,
      Provider<Preferences> paramProvider2) {
    return new AdaptStateFactory(paramProvider1, paramProvider2);
  }

  public static AdaptState newInstance(Context paramContext, Preferences paramPreferences) {
    return new AdaptState(paramContext, paramPreferences);
  }

  @Override
  public AdaptState get() {
    // Context is requested before Preferences on every call, and no instance is kept here.
    return newInstance(contextProvider.get(), dependencyProvider.get());
  }
}
