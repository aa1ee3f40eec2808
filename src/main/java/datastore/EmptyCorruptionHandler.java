/*
 * Handles DataStore corruption by returning null, without rethrowing or supplying replacement
 * data.
 */
package datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class EmptyCorruptionHandler<T extends Object> implements CorruptionHandler<T> {

    @Override
    public Object handleCorruption(CorruptionException ex, Continuation<? super T> something) {
        return null;
    }
}
