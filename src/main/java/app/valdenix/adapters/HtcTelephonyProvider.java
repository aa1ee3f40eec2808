package app.valdenix.adapters;

/**
 * Builds a new wrapper on every get(), so no instance is shared.
 */
public final class HtcTelephonyProvider implements b3.f_2<HtcTelephonyManagerWrapper> {
  public static HtcTelephonyManagerWrapper newHtcTelephonyManagerWrapper() {
    return new HtcTelephonyManagerWrapper();
  }

  @Override
  public HtcTelephonyManagerWrapper get() {
    return newHtcTelephonyManagerWrapper();
  }
}
