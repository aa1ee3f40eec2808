/*
 * Final subclass of IntInterval that adds no members of its own.
 */
package app.ranges;

public final class EmptyIntRange extends IntInterval {
}
