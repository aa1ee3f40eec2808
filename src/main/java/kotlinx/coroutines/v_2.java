/*
 * Links a w_2 job to the tree. getParent returns w(), and b forwards the cause to w().R. When v
 * fires it hands w() to the stored job's J. d casts its argument and calls v, returning the Unit
 * singleton.
 */
package kotlinx.coroutines;

import util.kotlin.UnitObject;

public final class v_2 extends u0_2 implements u_2 {
    public final w_2 g;

    @Override
    public t0_2 getParent() {
        return w();
    }

    @Override
    public boolean b(Throwable cause) {
        return w().R(cause);
    }

    @Override
    public void v(Throwable cause) {
        this.g.J(w());
    }

    @Override
    public Object d(Object obj) {
        v((Throwable) obj);
        return UnitObject.INSTANCE;
    }

    public v_2(w_2 job) {
        this.g = job;
    }
}
