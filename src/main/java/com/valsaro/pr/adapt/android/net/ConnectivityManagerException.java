/*
 * Checked exception with only a message constructor.
 */
package com.valsaro.pr.adapt.android.net;

public class ConnectivityManagerException extends Exception {
  public ConnectivityManagerException(String paramString) {
    super(paramString);
  }
}
