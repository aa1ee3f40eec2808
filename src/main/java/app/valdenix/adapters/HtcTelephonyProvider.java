/*
 * Dagger factory whose get goes through the static creator, so every call builds a new
 * HtcTelephonyManagerWrapper and nothing is shared.
 */
package app.valdenix.adapters;

import dagger.internal.Factory;

public final class HtcTelephonyProvider implements Factory<HtcTelephonyManagerWrapper> {
  public static HtcTelephonyManagerWrapper newHtcTelephonyManagerWrapper() {
    return new HtcTelephonyManagerWrapper();
  }

  @Override
  public HtcTelephonyManagerWrapper get() {
    return newHtcTelephonyManagerWrapper();
  }
}
