/*
 * Adds the declaring class, given as a String, to a named, annotated element.
 */
package app.metadata;

public interface Declaration<T> extends Named, Annotated {

    String getDeclaringClass();
}
