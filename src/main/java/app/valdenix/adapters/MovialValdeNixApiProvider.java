package app.valdenix.adapters;

import android.content.Context;

import app.services.DeviceDetector;

public abstract class MovialValdeNixApiProvider implements b3.f_2<MovialValdeNixApi> {
  /**
   * Builds the Movial API, which binds to the Movial IPPhoneSettings class through the factory.
   */
  public static MovialValdeNixApi create(Context context, DeviceDetector deviceDetector, IpPhoneSettingsFactory ipPhoneFactory) {
    return new MovialValdeNixApi(context, deviceDetector, ipPhoneFactory);
  }
}
