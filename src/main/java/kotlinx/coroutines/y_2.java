/*
 * A parent-linked A0_2 implementing x_2. f0 passes the value straight to s0, while d0 first wraps
 * the Throwable in a C_2. Both outcomes therefore go through the same s0 call, and l() casts Z()
 * back to T.
 */
package kotlinx.coroutines;

final class y_2<T> extends A0_2 implements x_2<T> {

    @Override
    public T l() {
        return (T) Z();
    }

    @Override
    public Object G(kotlin.coroutines.c_2<? super T> continuation) {
        Object result = H((kotlin.coroutines.c_2) continuation);
        kotlin.coroutines.intrinsics.a_2.c();
        return result;
    }

    @Override
    public boolean f0(T value) {
        return s0(value);
    }

    @Override
    public boolean d0(Throwable cause) {
        return s0(new C_2(cause, false, 2, null));
    }

    @Override
    public boolean g0() {
        return true;
    }

    /**
     * Attaches to parent through o0 right after super(true). parent may be null when the object is
     * built through z_2.b with bit 0 set.
     */
    public y_2(t0_2 parent) {
        super(true);
        o0(parent);
    }
}
