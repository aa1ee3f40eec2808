/*
 * Holds a single integer identifier as a public compile-time constant.
 */
package app.res2;

public final class LayoutRes {
    public static final int layoutId = 2130903362;
}
