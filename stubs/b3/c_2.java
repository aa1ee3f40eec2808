// Stands in for dagger.internal.DoubleCheck under its renamed name b3.c_2.
package b3;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class c_2 {
    private c_2() {
    }

    /** DoubleCheck.provider, returned as the b3.f_2 the components store. */
    @SuppressWarnings("unchecked")
    public static <T> f_2<T> a(Provider<? extends T> delegate) {
        Provider<T> provider = DoubleCheck.provider((Provider<T>) delegate);
        // Unlike DoubleCheck.provider, giving this result back wraps it again instead of returning
        // it unchanged.
        return provider::get;
    }
}
