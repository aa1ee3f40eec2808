package app.wifi;

import android.content.Context;

import b3.f_2;

import p3.a_2;

/**
 * Provider that builds a new WifiStateObservable from the current Context on every get().
 */
public final class WifiStateObservableFactory implements f_2<WifiStateObservable> {
  private final a_2<Context> contextProvider;

  public WifiStateObservableFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiStateObservable get() {
    // Each call creates a separate instance with its own shared broadcast streams.
    return newInstance(contextProvider.get());
  }

  public static WifiStateObservableFactory create(a_2<Context> contextProvider) {
    return new WifiStateObservableFactory(contextProvider);
  }

  /** Proxies {@link WifiStateObservable#WifiStateObservable(Context)}. */
  public static WifiStateObservable newInstance(Context context) {
    return new WifiStateObservable(context);
  }
}
