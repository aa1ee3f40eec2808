/*
 * Implements NetworkPolicyController for API 24 by reaching the hidden NetworkPolicyManager
 * through reflection. Every call fetches the manager anew through its static from(Context) method.
 * isSupported is true whenever that lookup yields an object. The getter and setter throw
 * NetworkPolicyManagerException when the lookup yields nothing or when the reflective call fails.
 */
package com.valsaro.pr.adapt.android.net;

import android.annotation.TargetApi;
import android.content.Context;

import app.reflect.Reflection;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import logging.Logger;

@TargetApi(24)
public class NougatNetworkPolicyManager implements NetworkPolicyController {
  private static final String TAG3 = Logger.createTag("NougatNetworkPolicyManager");

  /**
   * Passed to from(Context) on every lookup.
   */
  private final Context context;

  @Override
  public boolean isSupported() {
    return (getNetworkPolicyManager() != null);
  }

  /**
   * Returns null instead of throwing when the class or its from method cannot be reached, so each
   * caller tests for null before using the result.
   */
  private Object getNetworkPolicyManager() {
    try {
      return Reflection.forName("android.net.NetworkPolicyManager")
          .getMethod("from", new Class[] { Context.class }).invoke(new Object[] { this.context })
          .getTarget();
    } catch (ReflectionException e) {
      Logger.error(NougatNetworkPolicyManager.TAG3, "Failed to retrieve network policy manager instance", e);
      return null;
    }
  }

  @Override
  public void setRestrictBackground(boolean restrictBackground) throws NetworkPolicyManagerException {
    Logger.debug(NougatNetworkPolicyManager.TAG3, "Switching background restriction to: ", restrictBackground);
    Object networkPolicyManager = getNetworkPolicyManager();
    if (networkPolicyManager == null)
      throw new NetworkPolicyManagerException("Network policy manager is not supported");
    try {
      // Any exception, not only a reflection failure, is wrapped as the cause of a
      // NetworkPolicyManagerException.
      Reflection.forObject(networkPolicyManager).getMethod("setRestrictBackground", new Class[] { boolean.class }).invoke(new Object[] { restrictBackground });
    } catch (Exception e) {
      Logger.error(NougatNetworkPolicyManager.TAG3, "Failed to switch background restriction", e);
      throw new NetworkPolicyManagerException(e);
    }
  }

  @Override
  public boolean getRestrictBackground() throws NetworkPolicyManagerException {
    Object networkPolicyManager = getNetworkPolicyManager();
    if (networkPolicyManager == null)
      throw new NetworkPolicyManagerException("Network policy manager is not supported");
    try {
      Boolean result = (Boolean)Reflection.forObject(networkPolicyManager)
          .getMethod("getRestrictBackground", new Class[0])
          .invoke(new Object[0]).getTarget();
      // A null result is read as false.
      return Boolean.TRUE.equals(result);
    } catch (Exception e) {
      Logger.error(NougatNetworkPolicyManager.TAG3, "Failed to switch background restriction", e);
      throw new NetworkPolicyManagerException(e);
    }
  }

  NougatNetworkPolicyManager(Context context) {
    this.context = context;
  }
}
