package providers;

import android.os.Build;

/**
 * Device behaviours that some commands depend on, each known by its id (see
 * {@link DeviceInfo#supports(int)}). A feature is present on the API levels from
 * {@code minSdk} up to {@code maxSdk}, both inclusive.
 */
public enum DeviceFeature {
  /**
   * The ringer may be switched to and from RINGER_MODE_SILENT directly. From Android N on, that
   * change is a Do Not Disturb change and goes through the ringer controller instead.
   */
  SILENT_MODE(1, 1, Build.VERSION_CODES.N - 1),

  /**
   * The carriers provider stores unset APN columns as empty values and "no authentication" as -1,
   * as the telephony provider does from Android P on.
   */
  EMPTY_APN_VALUES(2, Build.VERSION_CODES.P, Integer.MAX_VALUE);

  /**
   * DeviceInfo.supports takes the first feature with a matching id, so ids must stay distinct.
   */
  public final int id;
  private final int minSdk;
  private final int maxSdk;

  DeviceFeature(int id, int minSdk, int maxSdk) {
    this.id = id;
    this.minSdk = minSdk;
    this.maxSdk = maxSdk;
  }

  /**
   * Both bounds are inclusive. SILENT_MODE ends at N - 1 (API 23), so API 24 and later give false.
   * EMPTY_APN_VALUES has no upper bound.
   */
  boolean isPresentOn(int apiLevel) {
    return apiLevel >= minSdk && apiLevel <= maxSdk;
  }
}
