/*
 * Dagger factory that builds a new RxConnectivityManager on each get() from the
 * ConnectivityManagerBase its provider returns. newInstance reaches the package-private
 * constructor for callers in this package.
 */
package app.connectivity;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxConnectivityManagerFactory implements Factory<RxConnectivityManager> {
  private final Provider<ConnectivityManagerBase> providerProvider;

  public RxConnectivityManagerFactory(Provider<ConnectivityManagerBase> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public RxConnectivityManager get() {
    // Nothing is cached here, so two get() calls give two managers, and each registers its own
    // callbacks.
    return newInstance(providerProvider.get());
  }

  public static RxConnectivityManagerFactory create(Provider<ConnectivityManagerBase> providerProvider) {
    return new RxConnectivityManagerFactory(providerProvider);
  }

  /** Proxies {@link RxConnectivityManager#RxConnectivityManager(ConnectivityManagerBase)}. */
  public static RxConnectivityManager newInstance(ConnectivityManagerBase manager) {
    return new RxConnectivityManager(manager);
  }
}
