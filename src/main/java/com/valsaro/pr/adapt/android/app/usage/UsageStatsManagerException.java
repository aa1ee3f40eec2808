/*
 * Checked exception that carries only a message.
 */
package com.valsaro.pr.adapt.android.app.usage;

public class UsageStatsManagerException extends Exception {
  public UsageStatsManagerException(String paramString) {
    super(paramString);
  }
}
