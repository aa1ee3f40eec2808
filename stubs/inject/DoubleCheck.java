// Stands in for dagger.internal.DoubleCheck under the name inject.DoubleCheck.
package inject;

import b3.c_2;
import b3.f_2;
import javax.inject.Provider;

public final class DoubleCheck {
    private DoubleCheck() {
    }

    /** DoubleCheck.provider, as b3.c_2.a. */
    public static <T> f_2<T> provider(Provider<? extends T> delegate) {
        return c_2.a(delegate);
    }
}
