package app.res;

/**
 * Resource id value.
 */
public final class LayoutIds {

  /**
   * Fixed resource id. Must match the generated resource table.
   */
  public final static int layoutId = 2130903207;
}
