/*
 * Fallback NetworkPolicyController that reports itself as unsupported and throws
 * NetworkPolicyManagerException from both the getter and the setter. Callers that check
 * isSupported first never reach those throws.
 */
package com.valsaro.pr.adapt.android.net;

import android.annotation.TargetApi;

@TargetApi(23)
public class UnsupportedNetworkPolicyManager implements NetworkPolicyController {
  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public void setRestrictBackground(boolean paramBoolean) throws NetworkPolicyManagerException {
    throw new NetworkPolicyManagerException("Network policy manager is not supported");
  }

  @Override
  public boolean getRestrictBackground() throws NetworkPolicyManagerException {
    throw new NetworkPolicyManagerException("Network policy manager is not supported");
  }

  UnsupportedNetworkPolicyManager() {}
}
