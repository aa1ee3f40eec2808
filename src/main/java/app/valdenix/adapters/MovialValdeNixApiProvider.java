/*
 * Static creator for MovialValdeNixApi; the constructor uses the IpPhoneSettingsFactory to build
 * the Movial settings wrapper for the superclass.
 */
package app.valdenix.adapters;

import android.content.Context;

import app.services.DeviceDetector;

import dagger.internal.Factory;

public abstract class MovialValdeNixApiProvider implements Factory<MovialValdeNixApi> {
  public static MovialValdeNixApi create(Context context, DeviceDetector deviceDetector, IpPhoneSettingsFactory ipPhoneFactory) {
    return new MovialValdeNixApi(context, deviceDetector, ipPhoneFactory);
  }
}
