/*
 * Holds one p_2 continuation and, when v is invoked, passes the continuation's w() result for this
 * node's w() into the continuation's J().
 */
package kotlinx.coroutines;

import util.kotlin.UnitObject;

public final class t_2 extends u0_2 {

    public final p_2<?> g;

    @Override
    public void v(Throwable cause) {
        p_2<?> continuation = this.g;
        continuation.J(continuation.w(w()));
    }

    /**
     * Adapts the generic one-argument call to v by casting the argument to Throwable, then returns
     * the Unit singleton.
     */
    @Override
    public Object d(Object obj) {
        v((Throwable) obj);
        return UnitObject.INSTANCE;
    }

    public t_2(p_2<?> continuation) {
        this.g = continuation;
    }
}
