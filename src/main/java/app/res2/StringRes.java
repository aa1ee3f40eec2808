/*
 * Exposes one integer identifier as a public static final constant, which the compiler inlines at
 * use sites.
 */
package app.res2;

public final class StringRes {
    public static final int stringId = 2131756193;
}
