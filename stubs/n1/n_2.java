// Stands in for androidx.core.util.Preconditions under its shrunk name n1.n_2 (c = checkNotNull).
package n1;

import androidx.core.util.Preconditions;

public final class n_2 {
    private n_2() {
    }

    public static <T> T c(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
