/*
 * An empty final class with no members; it declares no constants.
 */
package app.pm;

public final class PackageConstants {
}
