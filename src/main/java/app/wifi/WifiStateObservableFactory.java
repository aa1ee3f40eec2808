/*
 * Dagger factory that creates a new WifiStateObservable on each get(), using whatever Context its
 * provider supplies at that moment.
 */
package app.wifi;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiStateObservableFactory implements Factory<WifiStateObservable> {
  private final Provider<Context> contextProvider;

  public WifiStateObservableFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiStateObservable get() {
    // The Context provider is queried on every call and the result is not kept, so any sharing has
    // to come from a wrapper around this factory.
    return newInstance(contextProvider.get());
  }

  public static WifiStateObservableFactory create(Provider<Context> contextProvider) {
    return new WifiStateObservableFactory(contextProvider);
  }

  /** Proxies {@link WifiStateObservable#WifiStateObservable(Context)}. */
  public static WifiStateObservable newInstance(Context context) {
    return new WifiStateObservable(context);
  }
}
