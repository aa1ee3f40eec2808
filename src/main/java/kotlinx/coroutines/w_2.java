/*
 * A t0_2 that also takes an I0_2 through J; v_2 calls J with its w() when it fires.
 */
package kotlinx.coroutines;

public interface w_2 extends t0_2 {
    void J(I0_2 state);
}
