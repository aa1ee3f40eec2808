/*
 * Declares no members of its own; every method comes from Injector.
 */
package app.di5;

public interface AppInjector extends Injector {
}
