/*
 * Unchecked exception, so callers need not declare it; it is built from a message or a wrapped
 * cause.
 */
package com.valsaro.pr.adapt.android.bluetooth;

public class BluetoothException extends RuntimeException {
  public BluetoothException(String paramString) {
    super(paramString);
  }

  public BluetoothException(Throwable paramThrowable) {
    super(paramThrowable);
  }
}
