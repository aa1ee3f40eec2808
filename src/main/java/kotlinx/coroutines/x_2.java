/*
 * Extends O_2 with f0 taking a value and d0 taking a Throwable, each returning a boolean; y_2
 * routes both to s0.
 */
package kotlinx.coroutines;

public interface x_2<T> extends O_2<T> {

    boolean f0(T value);

    boolean d0(Throwable cause);
}
