/*
 * Checked exception thrown by NetworkPolicyController calls, holding either a message or a wrapped
 * cause.
 */
package com.valsaro.pr.adapt.android.net;

public class NetworkPolicyManagerException extends Exception {
  public NetworkPolicyManagerException(String paramString) {
    super(paramString);
  }

  public NetworkPolicyManagerException(Throwable paramThrowable) {
    super(paramThrowable);
  }
}
