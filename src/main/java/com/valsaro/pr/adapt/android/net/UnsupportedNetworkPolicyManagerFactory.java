/*
 * Supplies UnsupportedNetworkPolicyManager objects through one shared factory instance. The
 * instance is held in a nested holder class, so it is created on the first getInstance call, and
 * class loading makes that creation thread-safe. get() still builds a new manager on every call.
 */
package com.valsaro.pr.adapt.android.net;

import dagger.internal.Factory;

public final class UnsupportedNetworkPolicyManagerFactory implements Factory {
  public static UnsupportedNetworkPolicyManagerFactory getInstance() {
    return SingletonHolder.getInstance();
  }

  /**
   * Public path to the manager's package-private constructor.
   */
  public static UnsupportedNetworkPolicyManager newInstance() {
    return new UnsupportedNetworkPolicyManager();
  }

  @Override
  public UnsupportedNetworkPolicyManager get() {
    return newInstance();
  }

  private static final class SingletonHolder {
    private static final UnsupportedNetworkPolicyManagerFactory INSTANCE =
        new UnsupportedNetworkPolicyManagerFactory();

    static UnsupportedNetworkPolicyManagerFactory getInstance() {
      return INSTANCE;
    }
  }
}
