// Stands in for dagger.internal.DoubleCheck under the name inject.ScopedProviders.
package inject;

import b3.c_2;
import b3.f_2;
import javax.inject.Provider;

public final class ScopedProviders {
    private ScopedProviders() {
    }

    /** DoubleCheck.provider, as b3.c_2.a. */
    public static <T> f_2<T> scope(Provider<? extends T> delegate) {
        return c_2.a(delegate);
    }

    /** DoubleCheck.provider, as b3.c_2.a. */
    public static <T> f_2<T> scoped(Provider<? extends T> delegate) {
        return c_2.a(delegate);
    }
}
