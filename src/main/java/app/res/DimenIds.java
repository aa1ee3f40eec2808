/*
 * Holds two integer constants, firstId and secondId, that differ by one.
 */
package app.res;

/**
 * Resource id values.
 */
public final class DimenIds {

public  static final int firstId = 2131034163;

  public  static final int secondId = 2131034164;
}
