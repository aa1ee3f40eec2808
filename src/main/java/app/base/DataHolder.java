/*
 * Generic type with a type parameter D and no members of its own.
 */
package app.base;

public class DataHolder<D> {
}
