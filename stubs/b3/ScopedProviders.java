// Stands in for dagger.internal.DoubleCheck under the name b3.ScopedProviders.
package b3;

import javax.inject.Provider;

public final class ScopedProviders {
    private ScopedProviders() {
    }

    /** DoubleCheck.provider, as c_2.a. */
    public static <T> f_2<T> a(Provider<? extends T> delegate) {
        return c_2.a(delegate);
    }
}
