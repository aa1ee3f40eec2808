package app.res;

/**
 * Resource id value.
 */
public final class StyleIds {

/**
 * Fixed resource id. Must match the generated resource table.
 */
public  static final int styleId = 2131755311;
}
