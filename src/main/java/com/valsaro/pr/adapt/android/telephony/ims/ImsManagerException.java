package com.valsaro.pr.adapt.android.telephony.ims;

/**
 * An exception that reports a failure of an IMS manager operation.
 */
public final class ImsManagerException extends Exception {

  /**
   * Creates a new instance of {@link ImsManagerException}.
   *
   * @param message an object that represents a description of the exception
   */
  public ImsManagerException(String message) {
    // Keeps the caller's text as the exception message, with no cause attached.
    super(message);
  }

  /**
   * Creates a new instance of {@link ImsManagerException}.
   *
   * @param cause an object that represents the cause of the exception
   */
  public ImsManagerException(Throwable cause) {
    // Wraps a lower-level failure so callers catch one exception type, while the original stays
    // reachable as the cause.
    super(cause);
  }

}
