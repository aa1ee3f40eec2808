/*
 * Supplies NougatNetworkPolicyManager instances for injection, which gives outside packages a way
 * past its package-private constructor. Each get() reads the Context provider and builds a new
 * manager.
 */
package com.valsaro.pr.adapt.android.net;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NougatNetworkPolicyManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public NougatNetworkPolicyManagerFactory(Provider<Context> paramProvider) {
    contextProvider = paramProvider;
  }

  public static NougatNetworkPolicyManagerFactory create(Provider<Context> paramProvider) {
    return new NougatNetworkPolicyManagerFactory(paramProvider);
  }

  public static NougatNetworkPolicyManager newInstance(Context paramContext) {
    return new NougatNetworkPolicyManager(paramContext);
  }

  @Override
  public NougatNetworkPolicyManager get() {
    return newInstance(contextProvider.get());
  }
}
