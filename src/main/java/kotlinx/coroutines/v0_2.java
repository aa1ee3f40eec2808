/*
 * A job built on A0_2 that attaches to an optional parent. At construction it checks the chain of
 * ancestors reached through v_2 handles for one whose e0() returns true, and caches the answer.
 * Its own e0() reports that cached answer, and g0() is fixed at true.
 */
package kotlinx.coroutines;

public class v0_2 extends A0_2 implements A_2 {

    /**
     * Set once in the constructor from S0() and returned by e0(), so changes further up the chain
     * after construction are not seen here.
     */
    private final boolean e;

    // Walks up the parent chain and reports whether any ancestor job returns true from e0().
    private final boolean S0() {
        v_2 node;
        u_2 handle = i0();

        // A handle that is not a v_2, including null, makes the walk stop and return false.
        if (handle instanceof v_2) {
            node = (v_2) handle;
        } else {
            node = null;
        }
        if (node != null) {
            A0_2 job = node.w();
            if (job != null) {
                do {
                    v_2 parentNode;
                    if (job.e0()) {
                        return true;
                    }
                    u_2 parentHandle = job.i0();
                    if (parentHandle instanceof v_2) {
                        parentNode = (v_2) parentHandle;
                    } else {
                        parentNode = null;
                    }
                    if (parentNode == null) {
                        return false;
                    }
                    job = parentNode.w();
                } while (job != null);
            }
        }
        return false;
    }

    @Override
    public boolean e0() {
        return this.e;
    }

    @Override
    public boolean g0() {
        return true;
    }

    /**
     * S0() runs only after o0(parent), so the walk starts from whatever i0() holds once the parent
     * has been passed in.
     */
    public v0_2(t0_2 parent) {
        super(true);
        o0(parent);
        this.e = S0();
    }
}
