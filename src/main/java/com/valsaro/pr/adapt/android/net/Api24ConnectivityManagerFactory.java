/*
 * Supplies Api24ConnectivityManager instances for injection, which gives outside packages a way
 * past its package-private constructor. Each get() reads the Context provider and builds a new
 * manager.
 */
package com.valsaro.pr.adapt.android.net;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class Api24ConnectivityManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public Api24ConnectivityManagerFactory(Provider<Context> paramProvider) {
    contextProvider = paramProvider;
  }

  public static Api24ConnectivityManagerFactory create(Provider<Context> paramProvider) {
    return new Api24ConnectivityManagerFactory(paramProvider);
  }

  public static Api24ConnectivityManager newInstance(Context paramContext) {
    return new Api24ConnectivityManager(paramContext);
  }

  @Override
  public Api24ConnectivityManager get() {
    return newInstance(contextProvider.get());
  }
}
