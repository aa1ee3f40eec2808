/*
 * Declares a node that exposes its parent t0_2 and takes a Throwable through b, returning a
 * boolean.
 */
package kotlinx.coroutines;

public interface u_2 extends a0_2 {
    t0_2 getParent();

    boolean b(Throwable cause);
}
