package com.valsaro.pr.adapt.appmanager.reader;

import java.io.IOException;

/**
 * Thrown when a zip archive has invalid content.
 */
public final class InvalidZipContentException extends IOException {
  /**
   * Being an IOException, it is caught by existing I/O error handling.
   */
  public InvalidZipContentException(String msg) {
    super(msg);
  }
}
