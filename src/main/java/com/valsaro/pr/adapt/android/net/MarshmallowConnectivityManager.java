/*
 * Implements the connectivity wrapper for API 23. Network binding and lookup use public
 * ConnectivityManager calls. Background restriction and tethering answer with fixed failure
 * values: -1, false, and a false callback.
 */
package com.valsaro.pr.adapt.android.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Network;

import app.text.Optional;

@TargetApi(23)
public class MarshmallowConnectivityManager extends ConnectivityManagerBase {
  @Override
  public void bindToNetwork(Network network) {
    // Binding to null clears the process binding. Connectivity is reported, as good, only for a
    // non-null network.
    this.connectivityManager.bindProcessToNetwork(network);
    if (network != null)
      this.connectivityManager.reportNetworkConnectivity(network, true);
  }

  @Override
  public Optional<Network> getActiveNetwork() {
    return Optional.ofNullable(this.connectivityManager.getActiveNetwork());
  }

  @Override
  public Optional<Network> getBoundNetwork() {
    return Optional.ofNullable(this.connectivityManager.getBoundNetworkForProcess());
  }

  @Override
  public int getRestrictBackgroundStatus() {
    // Fixed -1 at this level; Api24ConnectivityManager overrides it with the platform value.
    return -1;
  }

  @Override
  public void startTethering(int paramInt, ResultCallback resultCallback) {
    // Reports false synchronously, on the caller's thread, before this method returns.
    resultCallback.onResult(false);
  }

  @Override
  public boolean stopTethering(int paramInt) {
    return false;
  }

  MarshmallowConnectivityManager(Context paramContext) {
    super(paramContext);
  }
}
