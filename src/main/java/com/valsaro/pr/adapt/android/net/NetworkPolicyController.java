package com.valsaro.pr.adapt.android.net;

/**
 * Contract for reading and switching the background-data restriction; isSupported tells callers
 * whether the other two calls can succeed.
 */
public interface NetworkPolicyController {
  boolean getRestrictBackground() throws NetworkPolicyManagerException;

  boolean isSupported();

  void setRestrictBackground(boolean paramBoolean) throws NetworkPolicyManagerException;
}
