/*
 * Checked exception for storage statistics failures, built from either a message or a wrapped
 * cause.
 */
package com.valsaro.pr.adapt.android.app.usage;

public class StorageStatsManagerException extends Exception {
  /**
   * Keeps the serialized form stable when the class is recompiled.
   */
  private static final long serialVersionUID = 3351733415556502413L;

  public StorageStatsManagerException(String paramString) {
    super(paramString);
  }

  public StorageStatsManagerException(Throwable paramThrowable) {
    super(paramThrowable);
  }
}
