/*
 * Builds MarshmallowConnectivityManager objects for injection, which gives outside packages a way
 * past its package-private constructor. Each get() reads the Context provider and constructs a new
 * manager.
 */
package com.valsaro.pr.adapt.android.net;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarshmallowConnectivityManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public MarshmallowConnectivityManagerFactory(Provider<Context> paramProvider) {
    contextProvider = paramProvider;
  }

  public static MarshmallowConnectivityManagerFactory create(Provider<Context> paramProvider) {
    return new MarshmallowConnectivityManagerFactory(paramProvider);
  }

  public static MarshmallowConnectivityManager newInstance(Context paramContext) {
    return new MarshmallowConnectivityManager(paramContext);
  }

  @Override
  public MarshmallowConnectivityManager get() {
    return newInstance(contextProvider.get());
  }
}
