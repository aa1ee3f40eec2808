package com.valsaro.pr.adapt.android.net;

import android.content.Context;

import b3.f_2;

import javax.inject.Provider;

public final class NougatNetworkPolicyManagerFactory implements f_2 {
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
    // New instance per call.
    return newInstance(contextProvider.get());
  }
}
