package datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

/**
 * Propagates corruption to the caller instead of recovering.
 */
public final class RethrowingCorruptionHandler<T extends Object> implements CorruptionHandler<T> {
    @Override
    public Object handleCorruption(CorruptionException ex, Continuation<? super T> something) {
        throw sneakyThrow(ex);
    }

    // CorruptionHandler is a Kotlin interface, so its Java signature declares no checked exception.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
