/*
 * Static creator that casts the two untyped collaborators to the HTC wrapper types and builds an
 * HtcValdeNixApi; an argument of any other type fails with ClassCastException at the cast.
 */
package app.valdenix.adapters;

import android.content.Context;

import dagger.internal.Factory;

public abstract class HtcValdeNixApiFactory implements Factory<HtcValdeNixApi> {
  public static HtcValdeNixApi create(Context context, Object htcPhoneSettings, Object htcTelephony) {
    return new HtcValdeNixApi(context, (WfcPhoneSettingsWrapper) htcPhoneSettings, (HtcTelephonyManagerWrapper) htcTelephony);
  }
}
