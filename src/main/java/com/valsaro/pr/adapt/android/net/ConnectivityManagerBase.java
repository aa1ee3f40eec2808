/*
 * Wraps the platform ConnectivityManager obtained from the Context. It adds helpers that reach
 * hidden methods through reflection: mobile-data state, USB tethering, and tethering checks that
 * match tethered interface names against each type's regex list. Network binding, active and bound
 * network lookup, background-restriction status and tethering start and stop are left to
 * subclasses, which share the connectivityManager and context fields. The public helpers log their
 * failures and answer false or an empty Optional instead of throwing.
 */
package com.valsaro.pr.adapt.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.util.collect.ArrayUtils;

import app.reflect.Reflection;

import app.text.Optional;

import app.text.Strings;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import logging.Logger;

public abstract class ConnectivityManagerBase {
  private static final String TAG = Logger.createTag("ConnectivityManager");

  /**
   * Shared with subclasses, which call platform methods on it directly.
   */
  final ConnectivityManager connectivityManager;

  final Context context;

  /**
   * Calls the no-argument method of that name on the ConnectivityManager. A null result becomes an
   * empty array, so callers can loop over it without a null check.
   */
  private String[] invokeStringArray(String paramString) throws ReflectionException {
    String[] arrayOfString = (String[])Reflection.forObject(this.connectivityManager)
        .getMethod(paramString, new Class[0])
        .invoke(new Object[0]).getTarget();
    return (arrayOfString == null) ? new String[0] : arrayOfString;
  }

  /**
   * Maps a tethering type to its regex getter: 1 selects USB, 2 selects Bluetooth, and any other
   * value, such as 0 or -1, selects Wi-Fi.
   */
  private String[] getTetherableRegexs(int paramInt) throws ReflectionException {
    String str;
    if (paramInt != 1) {
      if (paramInt != 2) {
        str = "getTetherableWifiRegexs";
      } else {
        str = "getTetherableBluetoothRegexs";
      }
    } else {
      str = "getTetherableUsbRegexs";
    }
    return invokeStringArray(str);
  }

  public Network[] getAllNetworks() {
    return this.connectivityManager.getAllNetworks();
  }

  public abstract void bindToNetwork(Network paramNetwork);

  public abstract Optional<Network> getActiveNetwork();

  public abstract Optional<Network> getBoundNetwork();

  /**
   * Calls the hidden getMobileDataEnabled; a null result counts as false, and so does a reflection
   * failure.
   */
  public boolean isMobileDataEnabled() {
    try {
      Boolean bool = (Boolean)Reflection.forObject(this.connectivityManager)
          .getMethod("getMobileDataEnabled", new Class[0])
          .invoke(new Object[0]).getTarget();
      return Boolean.TRUE.equals(bool);
    } catch (ReflectionException reflectionException) {
      Logger.error(TAG, "Failed to call 'getMobileDataEnabled'", reflectionException);
      return false;
    }
  }

  public Optional<NetworkCapabilities> getNetworkCapabilities(Network network) {
    try {
      // ofNullable turns a null platform answer into an empty Optional, and any thrown exception
      // also becomes empty.
      return Optional.ofNullable(this.connectivityManager.getNetworkCapabilities(network));
    } catch (Exception e) {
      Logger.error(TAG, "Network capabilities fetching failed", e);
      return Optional.empty();
    }
  }

  public boolean isDefaultNetworkActive() {
    return this.connectivityManager.isDefaultNetworkActive();
  }

  /**
   * Returns true when any tethered interface name matches any regex for the type, and false when
   * none match or nothing is tethered. For example, with type 1 and one tethered interface
   * matching a USB pattern, the result is true. The result is empty when reflection or matching
   * throws.
   */
  public Optional<Boolean> isTetheringActive(int paramInt) {
    try {
      String[] arrayOfString = getTetherableRegexs(paramInt);
      String[] arrayOfString1 = invokeStringArray("getTetheredIfaces");
      for (String str : arrayOfString1) {
        if (Strings.matchesAny(str, arrayOfString))
          return Optional.of(true);
      }
      return Optional.of(false);
    } catch (Exception exception) {
      Logger.error(TAG, "Failed to fetch tethering interfaces", exception);
      return Optional.empty();
    }
  }

  /**
   * True when the regex list for the type is non-empty, false when it is empty, and empty when
   * fetching the list fails.
   */
  public Optional<Boolean> isTetherable(int paramInt) {
    try {
      return Optional.of(!ArrayUtils.isEmpty(getTetherableRegexs(paramInt)));
    } catch (Exception exception) {
      Logger.error(TAG, "Failed to fetch tethering interfaces", exception);
      return Optional.empty();
    }
  }

  public void registerCallback(NetworkRequest paramNetworkRequest, ConnectivityManager.NetworkCallback networkCallback) {
    this.connectivityManager.registerNetworkCallback(paramNetworkRequest, networkCallback);
  }

  /**
   * Unlike registerCallback, asks the system to satisfy the request instead of only reporting
   * matching networks; the callback is released through unregisterCallback.
   */
  public void requestNetwork(NetworkRequest paramNetworkRequest, ConnectivityManager.NetworkCallback networkCallback) {
    this.connectivityManager.requestNetwork(paramNetworkRequest, networkCallback);
  }

  public abstract int getRestrictBackgroundStatus();

  public abstract void startTethering(int paramInt, ResultCallback callback);

  public abstract boolean stopTethering(int paramInt);

  public boolean setUsbTethering(boolean enable) {
    Logger.debug(TAG, "Setting USB tethering to ", enable);
    try {
      // The hidden setUsbTethering(boolean) returns an Integer status. Only a non-null 0 counts as
      // success, so any other code, for example 2, yields false.
      Integer result = (Integer)Reflection.forObject(this.connectivityManager)
          .getMethod("setUsbTethering", new Class[] { boolean.class })
          .invoke(new Object[] { enable }).getTarget();
      return (result != null && result == 0);
    } catch (ReflectionException reflectionException) {
      Logger.warn(TAG, "Setting USB tethering failed", reflectionException);
      return false;
    }
  }

  public void unregisterCallback(ConnectivityManager.NetworkCallback networkCallback) {
    this.connectivityManager.unregisterNetworkCallback(networkCallback);
  }

  ConnectivityManagerBase(Context context) {
    // Looks up the service by its string name, the value of Context.CONNECTIVITY_SERVICE.
    this.connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    this.context = context;
  }
}
