package app.di7;

/**
 * Has no members.
 */
public final class AppComponentHelper {
}
