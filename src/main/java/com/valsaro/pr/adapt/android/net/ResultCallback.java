/*
 * Receives a single success flag from an operation such as starting tethering; the flag may arrive
 * before the call returns or later.
 */
package com.valsaro.pr.adapt.android.net;

public interface ResultCallback {
  void onResult(boolean paramBoolean);
}
